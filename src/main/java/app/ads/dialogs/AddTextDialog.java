/*
 * Full-screen dialog where the user types text, sees it in a live preview, and picks a font and a
 * colour from two horizontal lists. The chosen font index is kept in PreferenceStore via setText
 * and read back with getText, and the colour is kept in selectedColor. Tapping done or the preview
 * sends that index, the trimmed text and the colour hex to the OnTextDoneListener, then dismisses.
 * Callers register the listener with setListener; font taps only change the preview while a
 * listener is set.
 */
package app.ads.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.picker.ColorAdapter;
import app.picker.FontAdapter;
import com.bramerel.electionsupport.R;
import com.bramerel.electionsupport.utils.PreferenceStore;

public class AddTextDialog extends DialogFragment {
    TextView doneView;
    LinearLayout textDialogLayout;
    PreferenceStore preferences;
    OnTextDoneListener listener;
    private EditText textInput;
    RecyclerView fontList;
    FontAdapter fontAdapter;
    ColorAdapter colorAdapter;
    /**
     * Hex colour given to Color.parseColor. It starts as white, and the colour adapter's callback
     * replaces it.
     */
    String selectedColor="#FFFFFF";
    /**
     * Puts the given string in the arguments under the key "passData".
     */
    public static AddTextDialog newInstance(String sample) {
        AddTextDialog fragment = new AddTextDialog();
        String str = sample;
        Bundle args = new Bundle();
        args.putString("passData", str);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onStart() {
        // Widens the dialog window to match its parent in both dimensions, so the dialog fills the
        // screen.
        WindowManager.LayoutParams params = requireDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        requireDialog().getWindow().setAttributes(params);
        super.onStart();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void setListener(OnTextDoneListener listener) {
        this.listener = listener;
    }

    public interface OnTextDoneListener {
        public void onTextDone(int position, String text, String selectedColor);
    }

    protected void hideKeyboard(View view)
    {
        InputMethodManager inputMethodManager =(InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Walks the view tree recursively. Each view that is not an EditText gets a touch listener
     * that hides the soft keyboard, and each ViewGroup's children are visited in turn. The
     * listener returns false, so the touch still goes on to normal handling (clicks, list
     * scrolling). It replaces any OnTouchListener the view already had.
     */
    public void setupHideKeyboard(View view) {
            if(!(view instanceof EditText)) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Every view here lives in the dialog's window, so any of them gives the
                        // window token hideSoftInputFromWindow needs.
                        hideKeyboard(view);
                        return false;
                    }

                });

        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupHideKeyboard(innerView);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // Created here because onCreateView reads and writes preferences and runs after onCreate.
        preferences = new PreferenceStore(requireActivity());
    }

    RecyclerView colorList;
    TextView previewView;
    /**
     * Asset paths indexed by the position FontAdapter reports, so a position must fall in 0..18
     * for the 19 entries. Two files sit under fonts/ and the rest at the asset root.
     */
    String[] fontFiles = {"fonts/saman.TTF",
            "fonts/Jura-Light.otf",
            "Agreloy.ttf",
            "Bad Skizoff.ttf",
            "Bastarda.ttf",
            "Cianan-ur-Regular.otf",
            "eenvoudige_batik_.ttf",
            "GelDoticaLight.ttf",
            "ItalicHandMedium.otf",
            "Kanisah.ttf",
            "KGALittleSwag.ttf",
            "KGILikeToMoveIt.ttf",
            "Lucian Schoenschrift CAT.ttf",
            "MerryChristmasStar.ttf",
            "Perfograma.otf",
            "Prida02Calt.otf",
            "SquareCaps.ttf",
            "UncialAnimals.ttf",
            "Zero.ttf"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_text_dialog, container, false);
        // requestFeature must run before the dialog's content view is set, and DialogFragment sets
        // it after onCreateView returns.
        requireDialog().getWindow().getAttributes().windowAnimations = R.style.AddressDialog;

        requireDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        textDialogLayout = view.findViewById(R.id.ll_text_dial);

        // Stores 0 as the colour value each time the view is built.
        preferences.setColour(0);

        textInput = view.findViewById(R.id.edtText);
        previewView = view.findViewById(R.id.tv_preview);
        // The preview starts in the default white until a colour is picked.
        previewView.setTextColor(Color.parseColor(selectedColor));
        doneView = view.findViewById(R.id.tv_done);
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {

                // Mirrors the trimmed input into the preview, so typing "  Hi " shows "Hi".
                previewView.setText(textInput.getText().toString().trim());

            }
        });


        fontList = view.findViewById(R.id.rec_list);
        fontList.setLayoutManager(new LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false));
        colorList=view.findViewById(R.id.rec_colour);
        colorList.setLayoutManager(new LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false));
        fontAdapter = new FontAdapter(requireActivity(), fontFiles);
        // An empty field shows a toast. Whitespace-only input such as "   " passes the first check
        // but has trimmed length 0, so nothing happens. Otherwise, with a listener set, the
        // position is stored and that asset's typeface is loaded and applied to the preview.
        fontAdapter.setOnFontSelectedListener(position -> {
            if(textInput.getText().toString().equals("")){
                Toast.makeText(requireActivity(),"Please enter message",Toast.LENGTH_SHORT).show();
            }else{
                if(textInput.getText().toString().trim().length() > 0) {
                    if(listener != null) {
                        preferences.setText(position);
                        previewView.setTypeface(Typeface.createFromAsset(requireActivity().getAssets(), fontFiles[position]));
                    }
                }
            }
        });
        fontList.setAdapter(fontAdapter);
        colorAdapter = new ColorAdapter(requireActivity());
        // Colours the preview text with the picked hex. A hex containing "000000", such as
        // "#000000", gets a white background behind it; any other, such as "#FF0000", gets
        // R.color.trans.
        colorAdapter.setOnColorSelectedListener(color -> {
            selectedColor = color;
            previewView.setTextColor(Color.parseColor(color));
            previewView.setBackgroundColor(requireActivity().getResources().getColor( selectedColor.contains("000000")?R.color.white:R.color.trans));
        });
        colorList.setAdapter(colorAdapter);
        // Any non-empty raw text is sent with the stored font index and current colour.
        // Whitespace-only input like "  " counts as non-empty and is sent trimmed as "". The
        // dialog is dismissed whether or not anything was sent.
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!textInput.getText().toString().equals("")){
                        listener.onTextDone(preferences.getText(), textInput.getText().toString().trim(), selectedColor);
                    }
                dismiss();
            }
        });
        // Tapping the preview behaves exactly like the done button.
        previewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!textInput.getText().toString().equals("")){
                    listener.onTextDone(preferences.getText(), textInput.getText().toString().trim(), selectedColor);
                }
                dismiss();
            }
        });
        // Runs after the views are in place, so every view in the inflated tree gets the
        // keyboard-hiding touch listener.
        setupHideKeyboard(view);
        requireDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();


    }


}

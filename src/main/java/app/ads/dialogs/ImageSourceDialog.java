/*
 * Full-screen dialog that lets the user pick an image source and reports the choice as an int code
 * to a listener the caller sets. onCreateView inflates the layout, sets the window animation,
 * removes the title and wires the close view, which sends 0. onViewCreated wires the camera row,
 * which sends 1, and the gallery row, which sends 2. onStart stretches the window to fill the
 * screen.
 */
package app.ads.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.bramerel.electionsupport.R;

public class ImageSourceDialog extends DialogFragment {

    LinearLayout cameraLayout, galleryLayout;

    OnSourceSelectedListener listener;

    View dialogView;

    public static ImageSourceDialog newInstance() {

        ImageSourceDialog f = new ImageSourceDialog();

        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onStart(){
        // The window size is set in onStart because the dialog's window exists by then;
        // MATCH_PARENT in both directions makes it cover the screen.
        WindowManager.LayoutParams layoutParams = requireDialog().getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        requireDialog().getWindow().setAttributes(layoutParams);

        super.onStart();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        galleryLayout = view.findViewById(R.id.ll_gallery);
        cameraLayout  = view.findViewById(R.id.ll_camera);




        // Each tap dismisses the dialog, and so does the close view below. The choice reaches a
        // listener only if one is set; after the dialog is recreated none is.
        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null){
                    listener.onSourceSelected(1);
                }

            }
        });

        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null){
                    listener.onSourceSelected(2);
                }
            }
        });
    }

    /**
     * The listener lives only in this field, so it must be set before the user taps, and a second
     * call replaces the first.
     */
    public void setOnSourceSelectedListener (OnSourceSelectedListener l){
        listener = l;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getArguments();

    }


    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle b){
        View view = inflater.inflate(R.layout.fragment_dialog, container, false);
        requireDialog().getWindow().getAttributes().windowAnimations = R.style.AddressDialog;
        // Window.requestFeature has to be called before the window's content is set, which is why
        // it runs here, before the returned view is attached.
        requireDialog().getWindow().requestFeature(STYLE_NO_TITLE);

        dialogView = view.findViewById(R.id.tv_close);
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onSourceSelected(0);

                }
            }
        });


        return view;
    }

    @Override
    public void onDetach() {

        super.onDetach();
    }

    /**
     * The int passed is 0 for close, 1 for camera and 2 for gallery.
     */
    public interface OnSourceSelectedListener {
        public void onSourceSelected (int which);
    }

}

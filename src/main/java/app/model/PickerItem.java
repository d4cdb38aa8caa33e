/*
 * Plain holder for one picker entry: an icon path, a title, a text and an int priority, each with
 * an unchecked getter and setter. The strings stay null and the priority 0 until they are set.
 */
package app.model;

public class PickerItem {

    String iconPath, title, text;

    int priority;

    public String getText() {
        return text;
    }

    public int getPriority() {
        return priority;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getTitle() {
        return title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

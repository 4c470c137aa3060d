package model;

/** A theme mode value and the string resource of its label. */
public class ThemeOption {
    public final String value;
    public final int labelRes;

    public ThemeOption(String value, int labelRes) {
        this.value = value;
        this.labelRes = labelRes;
    }
}

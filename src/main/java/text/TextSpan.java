/*
 * Pairs a text string with an integer index, both fixed at construction.
 */
package text;

public class TextSpan {
    private String text;
    private int index;

    public TextSpan(String text, int index) {
        this.text = text;
        this.index = index;
    }
}

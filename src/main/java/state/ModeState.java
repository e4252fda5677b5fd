/*
 * Holds an integer mode that starts at 3 and counts as ready only at 1.
 */
package state;

public class ModeState {
    private int mode = 3;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isReady() {
        return mode == 1;
    }
}

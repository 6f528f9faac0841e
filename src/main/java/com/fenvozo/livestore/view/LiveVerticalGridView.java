package com.fenvozo.livestore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.leanback.widget.VerticalGridView;

public class LiveVerticalGridView extends VerticalGridView {
    public int page = 0;
    public boolean loop = true;

    public LiveVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /**
     * Acts only on key-down. When loop is set, up on the first item wraps to the last and down on
     * the last item wraps to the first. Everything else goes to the grid.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {

        int selectedPosition;
        int itemCount;

        selectedPosition = getSelectedPosition();

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // NO_POSITION means nothing is selected, so no wrap is tried and the grid handles the
                    // key.
                    if (selectedPosition != NO_POSITION) {
                        // Check if the RecyclerView has an adapter
                        if (getAdapter() != null) {
                            itemCount = getAdapter().getItemCount();

                            if (selectedPosition == 0 && loop) {
                                // If at the beginning and up key is pressed, scroll to the end
                                setSelectedPosition(itemCount - 1);
                                return true;
                            }
                            // With loop off at position 0, or any up press not at 0, this returns
                            // unhandled without calling the grid's own key handling.
                            return false;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (selectedPosition != NO_POSITION) {
                        // Check if the RecyclerView has an adapter
                        if (getAdapter() != null) {
                            itemCount = getAdapter().getItemCount();

                            // Unlike up, a down press that doesn't wrap falls through to the
                            // grid's default handling.
                            if (selectedPosition == itemCount - 1 && loop) {
                                // If at the end and down key is pressed, scroll to the beginning
                                setSelectedPosition(0);
                                return true;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

}

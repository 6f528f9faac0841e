/*
 * Reuses the whole movie details screen and changes only the listener kind, to 3.
 */
package com.unitvpro;

/**
 * The series details screen: the movie details screen, driven as PlayerEventListener kind 3.
 */
public class SeriesDetailsActivity extends MovieDetailsActivity {
    @Override
    protected int playerKind() {
        return 3;
    }
}

package com.teltavia.bishan.activity.fivepage;

import android.support.v4.app.Fragment;

/**
 * An empty support-library Fragment with no behaviour of its own.
 */
public class F5_fivef extends Fragment {
}

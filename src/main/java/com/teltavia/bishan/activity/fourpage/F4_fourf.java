package com.teltavia.bishan.activity.fourpage;

import android.support.v4.app.Fragment;

/**
 * An empty support-library Fragment with no behaviour of its own.
 */
public class F4_fourf extends Fragment {
}

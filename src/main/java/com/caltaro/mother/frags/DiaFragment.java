package com.caltaro.mother.frags;

import android.app.DialogFragment;

/**
 * 对话框fragment
 */
public class DiaFragment extends DialogFragment {
}

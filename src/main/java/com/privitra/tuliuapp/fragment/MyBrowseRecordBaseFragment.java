/*
 * Base fragment whose clear() does nothing; both browse-record fragments override it.
 */
package com.privitra.tuliuapp.fragment;

import android.support.v4.app.Fragment;

public class MyBrowseRecordBaseFragment extends Fragment {
	public void clear() {
	};

}

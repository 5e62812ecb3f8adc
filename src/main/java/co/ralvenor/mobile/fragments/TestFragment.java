/*
 * Placeholder fragment that shows one line of text passed through newInstance, or "Under
 * development" when no text was given.
 */
package co.ralvenor.mobile.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.ralvenor.mobile.R;

public class TestFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so inflate returns the inflated layout and the TextView lookup
        // searches that layout.
        final View view = inflater.inflate(R.layout.fragment_dummy, container, false);
        final TextView textView = (TextView) view.findViewById(R.id.tv_dummy);
        final Bundle args = getArguments();
        // Arguments are null when the fragment was built directly instead of through newInstance,
        // and newInstance(null) stores a null string; both cases fall through to the fallback
        // text.
        final String text = args != null ? args.getString("text") : null;
        textView.setText(text != null ? text : "Under development");

        return view;
    }

    public static TestFragment newInstance(final String text) {
        Bundle args = new Bundle();
        // Text kept in the arguments bundle survives when the system re-creates the fragment,
        // which constructor parameters would not.
        args.putString("text", text);

        TestFragment fragment = new TestFragment();
        fragment.setArguments(args);

        return fragment;
    }

}

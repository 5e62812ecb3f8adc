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
        // attachToRoot is true, so inflate returns container and the TextView lookup searches the
        // container.
        final TextView textView = (TextView) inflater.inflate(R.layout.fragment_dummy, container, true)
            .findViewById(R.id.tv_dummy);
        textView.setText("Under development");

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public static TestFragment newInstance(final String text) {
        Bundle args = new Bundle();
        // Stored under the key "text".
        args.putString("text", text);

        TestFragment fragment = new TestFragment();
        fragment.setArguments(args);

        return fragment;
    }

}

/*
 * Full-screen, frameless dialog that shows one image, loaded with Picasso from a uri passed as a
 * string argument; tapping anywhere closes it.
 */
package co.ralvenor.mobile.activities.report.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.ralvenor.mobile.R;

import com.squareup.picasso.Picasso;

public class ZoomImageFragment extends AppCompatDialogFragment {

    /**
     * The uri is stored in its string form, and onCreateView parses it back.
     */
    public static final String ARG_PHOTO_URI = ZoomImageFragment.class.getName() +".ARG_PHOTO_URI";
    @BindView(R.id.iv_photo)
    protected ImageView photoView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style is set in onCreate so it is in place before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_zoomed_photo, container, false);
        // Binds photoView before Picasso loads into it.
        ButterKnife.bind(this, rootView);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The arguments come from newInstance, which always sets this key; Picasso then loads the
        // image asynchronously into the bound view.
        String uri = getArguments().getString(ARG_PHOTO_URI);
        Picasso.with(getActivity()).load(Uri.parse(uri)).into(photoView);
        return rootView;
    }

    public static ZoomImageFragment newInstance(Uri uri) {
        Bundle args = new Bundle();
        args.putString(ARG_PHOTO_URI, uri.toString());

        ZoomImageFragment fragment = new ZoomImageFragment();
        fragment.setArguments(args);
        return fragment;
    }
}

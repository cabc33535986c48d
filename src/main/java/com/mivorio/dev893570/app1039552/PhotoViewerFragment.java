package com.mivorio.dev893570.app1039552;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

/**
 * One gallery page: the photo from the assets with its title and caption. A long press on the
 * photo opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTION_VISIBLE = "captionVisible";

    /**
     * Not kept in the arguments, so a fragment the framework rebuilds has it null until
     * onCreateView fetches the shared instance.
     */
    private CaptionManager captionManager;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionVisible, CaptionManager captionManager) {
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTION_VISIBLE, captionVisible);

        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.captionManager = captionManager;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A page restored by the pager after recreation is built without newInstance.
        if (captionManager == null) {
            captionManager = CaptionManager.getInstance(getActivity());
        }
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);

        ImageView photo = view.findViewById(R.id.photo);
        DrawableRequestBuilder<Uri> request = Glide.with(this).load(Uri.parse("file:///android_asset/" + args.getString(ASSET_PATH)));
        // Both limits stay 0 until recorded, and then Glide picks its own size; once set, for
        // example 4096 x 4096, the request is sized to fit that box so the bitmap fits a hardware
        // canvas.
        if (TextureLimits.maxBitmapWidth > 0 && TextureLimits.maxBitmapHeight > 0) {
            request = request.override(TextureLimits.maxBitmapWidth, TextureLimits.maxBitmapHeight);
        }
        request.into(photo);
        registerForContextMenu(photo);

        ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        // No animation while building, so the page appears already in its stored state.
        captionManager.showCaption(captionPanel, args.getBoolean(CAPTION_VISIBLE), false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        captionPanel = null;
    }

    /**
     * Shows or hides the title and caption. A page without a view keeps the choice for when its
     * view is made.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // Stored before the view check, so the value survives a missing view and onCreateView
        // reads it back.
        getArguments().putBoolean(CAPTION_VISIBLE, visible);
        if (captionPanel != null) {
            captionManager.showCaption(captionPanel, visible, animate);
        }
    }
}

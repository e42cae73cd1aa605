/*
 * Part of the IM kit replacement: the kit's own picker. Lists the images (and videos, when asked)
 * of the device's media store, newest first, lets the user pick up to the maximum, and returns the
 * picks to PictureSelector.obtainMultipleResult, marked to be sent at full size when "original" is
 * ticked.
 */
package io.rong.imkit.picture;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.rong.imkit.R;
import io.rong.imkit.picture.config.PictureMimeType;
import io.rong.imkit.picture.engine.GlideKitImageEngine;
import io.rong.imkit.picture.engine.ImageEngine;
import io.rong.imkit.picture.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectorActivity extends AppCompatActivity {
    private final List<LocalMedia> mMedia = new ArrayList<>();
    private final ArrayList<LocalMedia> mPicked = new ArrayList<>();
    private int mMax;
    private TextView mDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.hasExtra(PictureSelectionModel.EXTRA_ORIENTATION)) {
            setRequestedOrientation(intent.getIntExtra(PictureSelectionModel.EXTRA_ORIENTATION, 0));
        }
        setContentView(R.layout.rc_kit_picture_selector);
        mMax = Math.max(1, intent.getIntExtra(PictureSelectionModel.EXTRA_MAX, 9));
        int mimeType = intent.getIntExtra(PictureSelectionModel.EXTRA_MIME_TYPE, PictureMimeType.TYPE_ALL);
        if (mimeType != PictureMimeType.TYPE_VIDEO) {
            loadImages(intent.getBooleanExtra(PictureSelectionModel.EXTRA_GIF, true));
        }
        if (mimeType != PictureMimeType.TYPE_IMAGE) {
            loadVideos(intent.getIntExtra(PictureSelectionModel.EXTRA_VIDEO_LIMIT, 0));
        }
        RecyclerView grid = findViewById(R.id.rc_kit_picture_grid);
        grid.setLayoutManager(new GridLayoutManager(this, Math.max(1, intent.getIntExtra(PictureSelectionModel.EXTRA_SPAN, 4))));
        grid.setAdapter(new MediaAdapter());
        findViewById(R.id.rc_kit_picture_empty).setVisibility(mMedia.isEmpty() ? View.VISIBLE : View.GONE);
        mDone = findViewById(R.id.rc_kit_picture_done);
        mDone.setOnClickListener(v -> {
            if (!mPicked.isEmpty()) {
                boolean original = ((CompoundButton) findViewById(R.id.rc_kit_picture_original)).isChecked();
                for (LocalMedia media : mPicked) {
                    media.setOriginal(original);
                }
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(PictureSelector.EXTRA_RESULT, mPicked));
            }
            finish();
        });
        updateDone();
    }

    private void loadImages(boolean withGif) {
        String selection = withGif ? null : MediaStore.Images.Media.MIME_TYPE + "!=?";
        String[] args = withGif ? null : new String[]{"image/gif"};
        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, args, false);
    }

    private void loadVideos(int limitSeconds) {
        String selection = limitSeconds > 0 ? MediaStore.Video.Media.DURATION + "<=?" : null;
        String[] args = limitSeconds > 0 ? new String[]{String.valueOf(limitSeconds * 1000L)} : null;
        query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selection, args, true);
    }

    private void query(Uri base, String selection, String[] args, boolean video) {
        String[] projection = video
                ? new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE, MediaStore.Video.Media.DURATION}
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE};
        try (Cursor cursor = getContentResolver().query(base, projection, selection, args,
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                Uri uri = ContentUris.withAppendedId(base, cursor.getLong(0));
                mMedia.add(new LocalMedia(uri.toString(), cursor.getString(1), video ? cursor.getLong(2) : 0));
            }
        } catch (SecurityException e) {
            // no permission to read the media store: nothing to offer
        }
    }

    private void updateDone() {
        mDone.setText(getString(R.string.rc_kit_picture_done, mPicked.size(), mMax));
        mDone.setEnabled(!mPicked.isEmpty());
    }

    private class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final ImageEngine mEngine = PictureSelectionModel.sImageEngine != null
                ? PictureSelectionModel.sImageEngine : new GlideKitImageEngine();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_kit_picture_item, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            LocalMedia media = mMedia.get(position);
            ImageView thumb = holder.itemView.findViewById(R.id.rc_kit_picture_thumb);
            TextView check = holder.itemView.findViewById(R.id.rc_kit_picture_check);
            mEngine.loadImage(holder.itemView.getContext(), media.getPath(), thumb);
            int index = mPicked.indexOf(media);
            check.setText(index >= 0 ? String.valueOf(index + 1) : "");
            check.setSelected(index >= 0);
            holder.itemView.setOnClickListener(v -> {
                if (mPicked.remove(media)) {
                    notifyDataSetChanged();
                } else if (mPicked.size() < mMax) {
                    mPicked.add(media);
                    notifyItemChanged(holder.getAdapterPosition());
                }
                updateDone();
            });
        }

        @Override
        public int getItemCount() {
            return mMedia.size();
        }
    }
}

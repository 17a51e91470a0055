/*
 * Lists the similar groups found by the scan, lets the user mark images, and deletes the marked
 * files after a confirmation dialog. It reads the group map and total size from its Intent and
 * feeds the groups to SimilarGroupAdapter. It registers itself for header taps, selection changes
 * and image taps. Every path that deletes files ends in openComplete, which starts the completion
 * screen and finishes this one.
 */
package com.meldato.cleannow.similar;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.meldato.cleannow.AnimCompleteActivity;
import com.meldato.cleannow.R;
import com.meldato.cleannow.adapter.SelectableAdapter;
import com.meldato.cleannow.core.SizeFormatter;
import com.meldato.cleannow.core.StatusBarUtil;
import com.meldato.cleannow.dialog.SimilarDeleteDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SimilarResultActivity extends AppCompatActivity implements SelectableAdapter.OnItemClickListener, SimilarGroupAdapter.OnSelectionChangedListener, SimilarGroupAdapter.OnChildClickListener {

    private RecyclerView recyclerView;
    private SimilarGroupAdapter adapter;
    private TextView deleteButton;

    private void openComplete(String text) {
        Intent intent = new Intent(this, AnimCompleteActivity.class)
                .putExtra("KEY_SUPER_TEXT_SECOND", text)
                .putExtra("KEY_SUPER_TYPE", "TYPE_SIMILAR")
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Map<String, List<LocalImage>> groups = (Map<String, List<LocalImage>>) getIntent().getSerializableExtra("KEY_SIMILAR_RESULT");
        // A missing or empty result skips the layout and goes straight to the completion screen
        // with a no-results message.
        if (groups == null || groups.isEmpty()) {
            openComplete("没有找到相似图片");
            return;
        }

        setContentView(R.layout.activity_similar_result);

        StatusBarUtil.applyStatusBar(R.id.top_bar, this);

        deleteButton = findViewById(R.id.delete_button);

        findViewById(R.id.back_button).setOnClickListener(v -> onBackPressed());

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        long size = getIntent().getLongExtra("KEY_SIMILAR_SIZE", 0);
        TextView textView1 = findViewById(R.id.result_text_1);
        TextView textView2 = findViewById(R.id.result_text_2);
        // Shows the formatted total size of all grouped images, split over two text views.
        String result[] = SizeFormatter.formatSizeParts(size);
        textView1.setText(result[0]);
        textView2.setText(result[1]);

        adapter = new SimilarGroupAdapter();
        adapter.setOnItemClickListener(this);
        adapter.setOnSelectionChangedListener(this);
        adapter.setChildClickListener(this);
        adapter.addAll(groups.values());
        recyclerView.setAdapter(adapter);

        View button = findViewById(R.id.select_all);
        button.setOnClickListener(v -> {
            // The button's own selected state drives the toggle: when it is set, this clears every
            // mark; otherwise it marks every image except each group's best one.
            boolean selected = button.isSelected();
            for (List<LocalImage> list : adapter.getItems()) {
                for (LocalImage image : list) {
                    if (selected) {
                        image.setSelected(false);
                    } else {
                        if (image.isBest()) {
                            image.setSelected(false);
                        } else {
                            image.setSelected(true);
                        }
                    }
                }
            }
            // The payload makes each group refresh only its select boxes.
            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), true);
            button.setSelected(!selected);
            // The adapter only reports taps on single boxes, so the delete button is updated here
            // directly.
            onSelectionChanged();
        });

        deleteButton.setOnClickListener(v -> {
            List<LocalImage> list = new ArrayList<>();
            for (List<LocalImage> images : adapter.getItems()) {
                for (LocalImage image : images) {
                    if (image.isSelected()) {
                        list.add(image);
                    }
                }
            }
            deleteImages(list);
        });
    }

    /**
     * Sums the sizes for the dialog summary; nothing is deleted until the dialog's confirm
     * listener runs.
     */
    private void deleteImages(List<LocalImage> list) {
        long size = 0;
        for (LocalImage image : list) {
            size += image.getSize();
        }
        SimilarDeleteDialog dialog = new SimilarDeleteDialog(this);
        dialog.setConfirmListener(() -> {
            List<String> paths = new ArrayList<>();
            for (LocalImage image : list) {
                // Only files that were actually removed are counted and rescanned; a file that
                // fails to delete is left out of both.
                if (new File(image.getPath()).delete()) {
                    paths.add(image.getPath());
                }
            }
            openComplete(String.format(Locale.getDefault(), "清理了 %1$d 张照片", paths.size()));
            // Rescanning the deleted paths lets the media store drop its entries for them.
            MediaScannerConnection.scanFile(this, paths.toArray(new String[0]), null, null);
        });
        dialog.showSummary(list.size(), size);
    }

    @Override
    public void onItemClick(int position, View view) {
        List<LocalImage> list = adapter.getItem(position);
        deleteImages(list);
    }

    @Override
    public void onSelectionChanged() {
        // Stops at the first selected image; if none is selected, the delete button is disabled.
        for (List<LocalImage> images : adapter.getItems()) {
            for (LocalImage image : images) {
                if (image.isSelected()) {
                    deleteButton.setEnabled(true);
                    return;
                }
            }
        }
        deleteButton.setEnabled(false);
    }

    @Override
    public void onChildClick(int groupPosition, int childPosition) {
        // The group is copied into an ArrayList because this Intent extra needs that type; the
        // preview opens at the tapped index.
        startActivity(new Intent(this, PreviewActivity.class)
                .putExtra("KEY_SIMILAR_PREVIEW_INDEX", childPosition)
                .putParcelableArrayListExtra("KEY_SIMILAR_PREVIEW", new ArrayList<>(adapter.getItem(groupPosition))));
    }
}

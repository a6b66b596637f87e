// Stand-in for the multi-image-selector library, which no registry serves.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/** Lists the pictures of the public Pictures and DCIM folders as check boxes; 完成 returns the ticked paths. */
public class MultiImageSelectorActivity extends Activity {
	public static final String EXTRA_SELECT_COUNT = "max_select_count";
	public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
	public static final String EXTRA_RESULT = "select_result";
	private final ArrayList<String> selected = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final int max = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
		ArrayList<String> origin = getIntent().getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout list = new LinearLayout(this);
		list.setOrientation(LinearLayout.VERTICAL);
		for (String dir : new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM}) {
			// Only files lying directly in the two public folders are listed, chosen by file name
			// alone; the real library queries the media store, which also finds pictures in
			// subfolders and in other folders.
			File[] files = Environment.getExternalStoragePublicDirectory(dir).listFiles();
			if (files == null) {
				continue;
			}
			for (File file : files) {
				final String path = file.getAbsolutePath();
				if (!path.toLowerCase().matches(".*\\.(jpg|jpeg|png)")) {
					continue;
				}
				CheckBox box = new CheckBox(this);
				box.setText(file.getName());
				if (origin != null && origin.contains(path) && selected.size() < max) {
					box.setChecked(true);
					selected.add(path);
				}
				box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton button, boolean checked) {
						if (!checked) {
							selected.remove(path);
						} else if (selected.size() < max) {
							selected.add(path);
						} else {
							button.setChecked(false);
							Toast.makeText(MultiImageSelectorActivity.this, "最多选择" + max + "张图片", Toast.LENGTH_SHORT).show();
						}
					}
				});
				list.addView(box);
			}
		}
		ScrollView scroll = new ScrollView(this);
		scroll.addView(list);
		root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		Button done = new Button(this);
		done.setText("完成");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, selected));
				finish();
			}
		});
		root.addView(done);
		setContentView(root);
	}
}

/*
 * Grid of saved videos backed by MyVideosThumbAdapter: a tap opens ShareActivity with the chosen
 * video's name, and a long press asks for confirmation before that entry is removed. The delete
 * dialog's yes and no areas each get a listener when the dialog is built, and both close it. The
 * home button opens a new menu screen.
 */
package com.calranor.autodance;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

public class MyVideosActivity extends Activity {
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_videos);

		final View buttonBack = findViewById(R.id.homeButton);

		buttonBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				startActivity(new Intent(MyVideosActivity.this, MenuActivity.class));
			}
		});

		final GridView gridview = (GridView) findViewById(R.id.gridView);

		gridview.setAdapter(new MyVideosThumbAdapter(this));
		gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(final AdapterView<?> adapter, final View v, final int position, final long id) {
				final Dialog dialog = new Dialog( MyVideosActivity.this, R.style.CustomDialogTheme);

				dialog.setContentView(R.layout.delete_dialog);
				dialog.show();
				dialog.findViewById(R.id.noLayout).setOnClickListener(new View.OnClickListener() {
					public void onClick(final View v) {
						dialog.dismiss();
					}
				});

				dialog.findViewById(R.id.yesLayout).setOnClickListener(new View.OnClickListener() {
					// Removes the entry at the position captured when the long press happened,
					// then notifies the adapter and redraws the grid so the thumbnail disappears
					// at once.
					public void onClick(final View v) {
						((MyVideosThumbAdapter)adapter.getAdapter()).removePosition(position);
						((MyVideosThumbAdapter)adapter.getAdapter()).notifyDataSetChanged();
						((GridView)findViewById(R.id.gridView)).invalidateViews();
						dialog.dismiss();
					}
				});
				// Returning true consumes the long press, so the item click listener does not also
				// open the share screen.
				return true;
			} });

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(final AdapterView<?> adapter, final View v, final int position, final long id) {
				final Intent i = new Intent(getApplicationContext(), ShareActivity.class);
				i.putExtra("videoFile", ((MyVideosThumbAdapter)adapter.getAdapter()).getVideoName(position));
				// Starting an activity from the application context rather than from the activity
				// requires FLAG_ACTIVITY_NEW_TASK.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplicationContext().startActivity(i);
			}
		});

	}

}

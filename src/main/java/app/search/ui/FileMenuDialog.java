/*
 * Builds a long-press menu for one search result file and performs the chosen action when a row is
 * clicked. The rows shown depend on the result position and on the "type1" and "type2" arguments.
 * onCreateDialog calls setActivity first, which fills activity, searcher and clipboard, and every
 * later step reads those fields. Copy and cut put the file path on the system clipboard under a
 * fixed label. A later paste on a folder row reads that label back to choose copy or move, then
 * clears the clipboard. Favorite folders are read from settings to decide whether the favorite row
 * adds or removes.
 */
package app.search.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.dialogs.InputDialogCancelListener;
import app.dialogs.InputDialogOkListener;
import app.favorites.FavoriteInputCallback;
import app.files.DeleteConfirmListener;
import app.files.ExportImportHelper;
import app.files.FileActions;
import app.ui.SearchState;

import com.cyverix.pro.R;
import com.cyverix.pro.index.Searcher4;
import com.cyverix.pro.index.Searcher4.SearchResult;
import com.cyverix.pro.main.BaseActivity;
import com.cyverix.pro.main.EngListActivity;
import com.cyverix.pro.main.FileBrowserActivity;
import com.cyverix.pro.main.TextApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * Each row is inflated with its action id as its view id, and this dialog is the click listener
 * for every row, so onClick switches on that id.
 */
public class FileMenuDialog extends DialogFragment implements View.OnClickListener {
	public File file;
	/**
	 * position indexes searcher.searchList; openWith is the stored "open_with" preference, which
	 * picks the open row's label and is passed on when opening the file.
	 */
	public int position, openWith;
	public Searcher4 searcher;
	public String[] favoriteDirs, favoriteNames;
	/**
	 * favoriteIndex is this file's position in favoriteDirs, or -1 when absent or when there are
	 * no favorites; favoriteCount is the list length, or 0 without favorites.
	 */
	public int favoriteIndex, favoriteCount;
	/**
	 * True when the favorite row adds a favorite and false when it removes one; onClick reads it
	 * to pick the branch, since both use the same row id.
	 */
	public boolean renameAllowed;
	public CheckBox openFileCheckBox;
	public ClipboardManager clipboard;
	public BaseActivity activity;
	
	public FileMenuDialog() {
	}

	/**
	 * The int argument is ignored; this behaves like the no-argument constructor.
	 */
	public FileMenuDialog(int i) {
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// Must run first, because the rest of this method reads the activity, searcher and
		// clipboard fields it sets.
		setActivity((BaseActivity) getActivity());
		LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.file_menu_dialog, null);
		ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.item_list);
		TextView textView = (TextView) view.findViewById(R.id.toolbar_subtitle);
		openWith = TextApp.settings.prefs.getInt("open_with", 0);
		Bundle bundle = getArguments();
		// "pos" indexes the searcher's result list. A type2 of "v" hides the rows that change or
		// share the file (delete, rename, share, favorites, copy, cut). A type1 of "fn" hides the
		// make-favorite row.
		position = bundle.getInt("pos");
		String type1 = bundle.getString("type1");
		String type2 = bundle.getString("type2");
		file = TextApp.getResultFile(position, searcher);
		// When no file can be resolved for the position, an empty dialog is still returned so the
		// framework receives a Dialog while dismiss closes it.
		if (file == null) { 
			dismiss();
			return new AlertDialog.Builder(activity).create(); 
		}
		textView.setText(file.toString());
		// When removeIfMissing returns false the dialog is dismissed, though the rows are still
		// built below.
		if (!TextApp.removeIfMissing(file, activity)) dismiss();
		// The open row's label follows openWith: 1 and 2 have their own strings, and any other
		// value falls back to the open-parent label.
		addMenuItem(viewGroup, getString(openWith == 1 ? R.string.open_include : openWith == 2 ? R.string.open_navigate : R.string.open_parent), R.drawable.ic_find_in_page_white_18dp, R.id.open_file);
		addMenuItem(viewGroup, getString(R.string.open_with), R.drawable.ic_open_in_browser_white_18dp, R.id.open_with);
		addMenuItem(viewGroup, getString(R.string.include), R.drawable.ic_insert_drive_file_white_18dp, R.id.add_included_dir);
		addMenuItem(viewGroup, getString(R.string.open_folder), R.drawable.ic_folder_open_white_18dp, R.id.view_in_file_manager);
		addMenuItem(viewGroup, getString(R.string.open_in_total), R.drawable.ic_launch_white_18dp, R.id.view_in_total_commander);
		addMenuItem(viewGroup, getString(R.string.show_path), R.drawable.ic_assignment_white_18dp, R.id.show_path);
		if (!type2.equals("v")) addMenuItem(viewGroup, getString(R.string.delete_file), R.drawable.ic_delete_white_18dp, R.id.delete_file);
		if (!type2.equals("v")) addMenuItem(viewGroup, getString(R.string.rename_basename), R.drawable.ic_insert_drive_file_white_18dp, R.id.rename_basename_file);
		if (!type2.equals("v")) addMenuItem(viewGroup, getString(R.string.share_file), R.drawable.ic_share_white_18dp, R.id.share_file);
		if (!type2.equals("v")) addMenuItem(viewGroup, getString(R.string.favorites), R.drawable.ic_favorite_white_18dp, R.id.add_favorite);
		
		// Favorites are kept as a directory list plus a colon-separated name string. An empty name
		// string leaves favoriteNames null, while "Docs:Music" splits into two names.
		favoriteDirs = TextApp.getExistingDirs("favorite_dir");
		String string = TextApp.settings.prefs.getString("favorite_name", "");
		favoriteNames = !string.equals("") ? string.split(":") : null;
		// indexOf compares full path strings, so a favorite matches only if its stored path equals
		// file.toString() exactly.
		if (favoriteDirs == null) { favoriteIndex = -1; favoriteCount = 0; } else { favoriteIndex = Arrays.asList(favoriteDirs).indexOf(file.toString()); favoriteCount = favoriteDirs.length; }
		// An existing favorite gets the remove label with renameAllowed false. Otherwise, unless
		// type1 is "fn", it gets the make-favorite label with renameAllowed true.
		if (favoriteIndex >= 0) { addMenuItem(viewGroup, getString(R.string.remove_favorite), R.drawable.ic_edit_white_18dp, R.id.rename_favorite); renameAllowed = false; }	else if (!type1.equals("fn")) { renameAllowed = true; addMenuItem(viewGroup, getString(R.string.make_favorite), R.drawable.ic_edit_white_18dp, R.id.rename_favorite); }
		
		addMenuItem(viewGroup, getString(R.string.search_name), R.drawable.ic_search_white_18dp, R.id.fspotlight);
		if (!type2.equals("v")) addMenuItem(viewGroup, getString(R.string.copy), R.drawable.ic_content_copy_white_18dp, R.id.copy_file);
		if (!type2.equals("v")) addMenuItem(viewGroup, getString(R.string.cut), R.drawable.ic_content_cut_white_18dp, R.id.move_file);
		// The paste row appears only for a folder and only when the clipboard label is one of the
		// two labels set by copy or cut. Its text ends in "(copy)" or "(move)" to match.
		String label = getClipboardLabel();
		if (label != null && file.isDirectory()) {
	    if (label.equals("docsearch copy")) addMenuItem(viewGroup, getString(R.string.paste_in_folder) + "\"" + FilenameUtils.getName(file.toString()) + "\" (copy)", R.drawable.ic_content_paste_white_18dp, R.id.paste_file); 
	    else if (label.equals("docsearch cut")) addMenuItem(viewGroup, getString(R.string.paste_in_folder) + "\"" + FilenameUtils.getName(file.toString()) + "\" (move)", R.drawable.ic_content_paste_white_18dp, R.id.paste_file);
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(view);
		Dialog dialog = builder.create();
		// A ColorDrawable of 0 makes the window background transparent so the layout's own
		// background shows; the null check guards a dialog without a window.
		if(dialog.getWindow()!=null)
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		return dialog;
	}

	/**
	 * Inflating with the parent but attachToRoot false gives the row its layout params; the row is
	 * then added explicitly with the id onClick switches on.
	 */
	public final void addMenuItem(ViewGroup vg, String text, int iconRes, int viewId) {
		View item = activity.getLayoutInflater().inflate(R.layout.context_menu_item, vg, false);
		item.setId(viewId);
		((ImageView) item.findViewById(R.id.menu_icon)).setImageResource(iconRes);
		((TextView) item.findViewById(R.id.menu_text)).setText(text);
		item.setOnClickListener(this);
		vg.addView(item);
	}

	@Override
	public final void onClick(View v) {
		// The menu closes before acting. The guard then does nothing when there is no searcher, no
		// result list, or a position outside it, such as position 5 in a list of 5.
		dismiss();
		if (searcher == null || searcher.searchList == null || position < 0 || position >= searcher.searchList.size()) return;
		ClipData clipData;
		// sr is handed to the delete and rename helpers together with the file.
		SearchResult sr = searcher.searchList.get(position); 
		switch (v.getId()) {
		// Copy and cut differ only in the clipboard label, which pasteFile later reads to choose
		// copy or move. In the file browser a status line also confirms the copy.
		case R.id.copy_file: clipData = ClipData.newPlainText("docsearch copy", file.toString()); clipboard.setPrimaryClip(clipData); if (activity instanceof FileBrowserActivity) { ((FileBrowserActivity) activity).statusText.setVisibility(View.VISIBLE); ((FileBrowserActivity) activity).statusText.setText(getString(R.string.item_copied)); } break;
		case R.id.move_file: clipData = ClipData.newPlainText("docsearch cut", file.toString()); clipboard.setPrimaryClip(clipData); break;
		case R.id.delete_file: FileActions.confirmDelete(file, activity, sr, null); break;
		case R.id.add_included_dir: {
			// The folder chooser starts at the external storage root. The selected result travels
			// along inside the ExportImportHelper.
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
			ExportImportHelper exportHelper = new ExportImportHelper(this.file, 25, activity);
			TextApp.showFileChooser(file.getAbsolutePath(), activity, exportHelper, false);
			break; }
		case R.id.rename_favorite: {
			// Only folders can become favorites; for a file an alert is shown instead.
			if (file.isDirectory()) {
				// In add mode an input dialog prefilled with the folder's base name is shown, and
				// FavoriteInputCallback receives OK or cancel. In remove mode keepDirs rewrites
				// "favorite_dir" with every entry except favoriteIndex.
				if (renameAllowed) {
					String title = getString(R.string.add_favorite);
					String message = getString(R.string.rename_to) + "\n" + file.toString() + "\n\n" + getString(R.string.new_path);
					String baseName = FilenameUtils.getBaseName(file.toString());
					FavoriteInputCallback callback = new FavoriteInputCallback(this);
					TextView editText = new EditText(activity);
					editText.setInputType(InputType.TYPE_CLASS_TEXT);
					editText.setText(baseName);
					new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setView(editText)
							.setPositiveButton(android.R.string.ok, new InputDialogOkListener(callback, 7, editText))
							.setNegativeButton(android.R.string.cancel, new InputDialogCancelListener(callback, 9)).show();
				}
				else TextApp.keepDirs("favorite_dir", favoriteDirs, i -> i != favoriteIndex);
				// After a removal in the result list activity, a result of type "fo_v" is dropped
				// from the list and the results panel is refreshed, so the removed favorite
				// disappears at once.
				if (activity instanceof EngListActivity) { if (!renameAllowed) if (searcher.searchList.get(position).type.equals("fo_v")) { searcher.searchList.remove(position); ((EngListActivity) activity).panelController.refreshResults(0, null); } }
			} else { TextApp.showAlertDialog(getString(R.string.bookmark_only_folders), activity, null, 14); dismiss(); }
			break; }
		// The info dialog gets the same "pos". commitAllowingStateLoss lets the transaction go
		// through even after the activity's state has been saved.
		case R.id.show_path: { Bundle bundle = new Bundle(); bundle.putInt("pos", position); Fragment optionsDialogFragment = new FileInfoDialog(0); optionsDialogFragment.setArguments(bundle); FragmentTransaction ft = activity.getFragmentManager().beginTransaction(); ft.add(optionsDialogFragment, null); ft.commitAllowingStateLoss(); break; }
		case R.id.add_favorite: activity.showFavorites(); break;
		case R.id.open_file: FileActions.openFile(file, activity, openWith); break;
		// The parent folder is recorded in the shared frequent and recent folder history. The
		// built-in browser then opens that folder with this file's name to highlight.
		case R.id.view_in_file_manager: { File parentFile = new File(file.getParent()); SearchState searchState = EngListActivity.history; FileActions.recordUsage(parentFile, searchState.frequentFolders, searchState.recentFolders); Intent intent = new Intent(activity, FileBrowserActivity.class); intent.putExtra("folder_name", file.getParent()); intent.putExtra("high_light", file.getName()); activity.startActivity(intent); break; }
		case R.id.view_in_total_commander: {
			File parentDir = new File(file.getParent()); 
			SearchState state = EngListActivity.history; 
			FileActions.recordUsage(parentDir, state.frequentFolders, state.recentFolders); 
			// getFullPath keeps the trailing separator, so "/sdcard/a/b.txt" becomes "/sdcard/a/",
			// which is offered as the data of a VIEW intent.
			String fullPath = FilenameUtils.getFullPath(file.toString()); 
			Intent viewIntent = new Intent(Intent.ACTION_VIEW); 
			Uri uri = Uri.parse(fullPath); 
			viewIntent.setDataAndType(uri, "*/*"); 
			// Of the activities able to view that path, only a fixed set of known file-manager
			// activities, matched by package and class name fragments, is kept. The first becomes
			// the chooser target and the rest are offered as initial intents.
			List<ResolveInfo> resolveInfos = this.getActivity().getPackageManager().queryIntentActivities(viewIntent, 0); 
			Intent chooser = null; 
			if (resolveInfos.isEmpty() == false) { 
				List<Intent> explorerIntents = new ArrayList<Intent>(); 
				for (ResolveInfo resolveInfo : resolveInfos) { 
					Intent explorerIntent = new Intent(Intent.ACTION_VIEW); 
					explorerIntent.setDataAndType(uri, "*/*"); 
					ActivityInfo activityInfo = resolveInfo.activityInfo; 
					if ((activityInfo.packageName.contains("com.speedsoftware") && activityInfo.name.contains("explorer.Explorer")) || (activityInfo.packageName.contains("com.estrongs") && activityInfo.name.contains("FileExplorerActivity")) || (activityInfo.packageName.contains("org.openintents") && activityInfo.name.contains("filemanager.FileManagerActivity")) || (activityInfo.packageName.contains("com.lonelycatgames") && activityInfo.name.contains("Xplore.Browser"))) { explorerIntent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name)); explorerIntents.add(explorerIntent);
					} 
				} 
				if (explorerIntents.size() > 0) { 
					chooser = Intent.createChooser(explorerIntents.remove(0), "Select a file explorer"); 
					chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, explorerIntents.toArray(new Parcelable[0]));
				} 
			}
			// With no matching file manager, one specific file-manager package is tried directly.
			// If it is not installed, an alert is shown and this case ends.
			if (chooser != null) startActivity(chooser); 
			else {
				PackageManager packageManager = this.activity.getPackageManager(); 
				try { 
					packageManager.getPackageInfo("com.ghisler.android.TotalCommander", 0); 
				} catch (PackageManager.NameNotFoundException e) { 
					TextApp.showAlertDialog(getString(R.string.total_commander_not_installed), getActivity(), null, 14); 
					break; 
				} 
				chooser = new Intent(); 
				chooser.setComponent(new ComponentName("com.ghisler.android.TotalCommander", "com.ghisler.android.TotalCommander.TotalCommander")); 
				chooser.putExtra("ghisler_fileName", fullPath); 
				chooser.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION); 
				startActivity(chooser); 
			} 
			break; }
		// The dialog shows the path and a checkbox mirrored from "chk_open_file", which defaults
		// to true. All three buttons share one listener, attached after show().
		case R.id.open_with: {
			View dialogView = activity.getLayoutInflater().inflate(R.layout.output_type_dialog, null);
			Button rootedButton = (Button) dialogView.findViewById(R.id.rooted_button);
			Button nonRootedButton = (Button) dialogView.findViewById(R.id.non_rooted_button);
			Button cancelButton = (Button) dialogView.findViewById(R.id.cancel_button);
			TextView title = (TextView) dialogView.findViewById(R.id.title);
			openFileCheckBox = (CheckBox) dialogView.findViewById(R.id.chk_open_file);
			boolean openFile = TextApp.settings.prefs.getBoolean("chk_open_file", true);
			openFileCheckBox.setChecked(openFile);
			openFileCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(0));
			title.setText(file.toString());
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setView(dialogView);
			Dialog dialog = builder.create();
			dialog.show();
			OpenAsButtonListener openAsListener = new OpenAsButtonListener(this, dialog, 2);
			rootedButton.setOnClickListener(openAsListener);
			nonRootedButton.setOnClickListener(openAsListener);
			cancelButton.setOnClickListener(openAsListener);
			break; }
		case R.id.paste_file: pasteFile(file.toString()); break;
		// The prompt is prefilled with the full name including extension; DeleteConfirmListener
		// receives OK with the field, the file and the result.
		case R.id.rename_basename_file: {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.rename_title); builder.setMessage(R.string.show_path1);
			EditText editText = new EditText(activity); editText.setText(FilenameUtils.getName(file.toString())); editText.setInputType(InputType.TYPE_CLASS_TEXT); builder.setView(editText);
			builder.setPositiveButton(activity.getString(R.string.ok), new DeleteConfirmListener(editText, file, activity, sr));
			builder.setNegativeButton(activity.getString(R.string.cancel), null); builder.show(); 
			break; }
		// Folders are skipped. A single file goes to shareFile. For more files, one SEND_MULTIPLE
		// intent carries every FileProvider URI both as the stream list and as ClipData, with read
		// permission granted.
		case R.id.share_file: {
			File file = this.file;
			if (file.isDirectory()) break;
			List<File> files = Arrays.asList(new File[]{ file });
			Activity host = this.activity;
			if (files.isEmpty()) break;
			if (files.size() == 1) {
				FileActions.shareFile(host, files.get(0), "*/*");
				break;
			}
			Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			intent.setType("*/*");
			ArrayList<Uri> arrayList = new ArrayList<Uri>();
			ClipData shareClip = null;
			for (File sharedFile: files) {
				Uri uri = FileProvider.getUriForFile(host, TextApp.FILE_PROVIDER, sharedFile);
				arrayList.add(uri);
				if (shareClip == null)
				shareClip = ClipData.newRawUri("", uri);
				else shareClip.addItem(new ClipData.Item(uri));
			}
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayList);
			intent.setClipData(shareClip);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			host.startActivity(Intent.createChooser(intent, null));
			break; }
		case R.id.fspotlight: {
			// Nothing happens if the activity is no longer alive. Otherwise a prompt prefilled
			// with the base name, without extension, hands OK to BaseNameRenameListener.
			if (!TextApp.isActivityAlive(activity)) break;
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(R.string.new_base_name); EditText editText = new EditText(activity); editText.setText(FilenameUtils.getBaseName(file.toString())); editText.setInputType(InputType.TYPE_CLASS_TEXT); builder.setView(editText);
			builder.setPositiveButton(activity.getString(R.string.ok), new BaseNameRenameListener(editText, activity, file));
			builder.setNegativeButton(activity.getString(R.string.cancel), null); builder.show(); break; }
		default: break;
		}
	}

	/**
	 * Returns the primary clip's label as a string, or null when there is no clip description or
	 * the clip has no label.
	 */
	public final String getClipboardLabel() {
		ClipDescription description = clipboard.getPrimaryClipDescription();
		CharSequence label = null;
		if (description != null) label = description.getLabel();
		if (label != null) return label.toString(); return null;
	}
	
	/**
	 * Must run before any other method here, since they all read these fields; searcher comes from
	 * the host activity.
	 */
	public final void setActivity(BaseActivity bA) {
		activity = bA;
		searcher = activity.searcher;
		clipboard = (ClipboardManager) activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
	}
	
	/**
	 * Reads the first clip item's text, trimmed, as a source path and splits it into parent folder
	 * and name. For example, "/sdcard/a/b.txt" gives "/sdcard/a" and "b.txt". These are wrapped in
	 * a one-entry result list. The copy label selects copy, any other label selects move, and no
	 * label shows a message.
	 */
	public final void pasteFile(String path) {
		ClipData clipData = clipboard.getPrimaryClip();
		String text = null;
		if (clipData != null) {
			ClipData.Item item = clipData.getItemAt(0);
			if (item != null) if (item.getText() != null) text = item.getText().toString().trim(); }
		if (text != null) {
			String parentPath = FilenameUtils.getFullPathNoEndSeparator(text);
			String name = FilenameUtils.getName(text);
			ArrayList<SearchResult> results = new ArrayList<SearchResult>();
			
			SearchResult searchResult = new SearchResult(name, "", "", parentPath, "", "", "", "", "", "", null);
			results.add(searchResult);
			String label = getClipboardLabel();
			if (label != null) {
				if (label.equals("docsearch copy")) { FileActions.pasteFiles("copy", path, results, activity); }
				else { FileActions.pasteFiles("move", path, results, activity); }
			} else { TextApp.showMessage("Invalid operation!"); }
			// The clipboard is emptied afterwards, so the same item cannot be pasted twice and the
			// paste row no longer appears.
			ClipData emptyClip = ClipData.newPlainText("", "");
			clipboard.setPrimaryClip(emptyClip);
		}
	}
}

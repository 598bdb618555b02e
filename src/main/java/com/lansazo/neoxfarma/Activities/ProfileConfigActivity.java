/*
 * Runs the profile settings screen. It shows the client's name from ClientSession, loads the
 * profile image from the Parse Client record whose codi_client matches, and adds one option row
 * per entry of a string array. To change the image, selectImage sets up the ImageFileSelector and
 * either asks for storage permission, picked up again in onRequestPermissionsResult, or starts the
 * picker. onActivityResult turns the returned uri into a file path for
 * ImageFileSelector.handleResult, whose callback calls uploadProfileImage. An upload needs
 * clientObjectId, which is set by the query in onCreate. The state save and restore methods keep
 * the camera output path across recreation.
 */
package com.lansazo.neoxfarma.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lansazo.neoxfarma.R;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.sw926.imagefileselector.AppLogger;
import com.sw926.imagefileselector.Compatibility;
import com.sw926.imagefileselector.CompressParams;
import com.sw926.imagefileselector.ImageCaptureHelper;
import com.sw926.imagefileselector.ImageFileSelector;
import com.sw926.imagefileselector.ImagePickHelper;

import app.settings.CancelDialogListener;
import app.settings.LogoutDialogListener;
import app.settings.ProfileImageSaveCallback;
import app.settings.ProfileOptionClickListener;
import app.api.ClientSession;
import app.image.circle.CircleImageTransformation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;

public class ProfileConfigActivity extends AppCompatActivity {

	/**
	 * Stays null until the Client query succeeds; uploadProfileImage refuses to save while it is
	 * null.
	 */
	public String clientObjectId;
	/**
	 * Created in onCreate. Its pickHelper and captureHelper are read by every result and
	 * permission handler below.
	 */
	public ImageFileSelector imagePicker;
	public ImageView profileImage;

	public Typeface fontRegular, fontLight;



	public void goBack(View v) {
		onBackPressed();
	}

	/**
	 * Static and given the activity explicitly. It builds a yes/no dialog whose confirm button
	 * goes to LogoutDialogListener and whose cancel button goes to CancelDialogListener.
	 */
	public static void showLogoutDialog(ProfileConfigActivity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle(activity.getString(R.string.log_out_ask));
		builder.setMessage(activity.getString(R.string.log_out_text));
		builder.setPositiveButton(
				activity.getString(R.string.log_out),
				new LogoutDialogListener(activity)
		);
		builder.setNegativeButton(
				android.R.string.cancel,
				new CancelDialogListener(activity)
		);
		builder.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_config);

		Typeface fontMedium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
		fontRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		fontLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

		imagePicker = new ImageFileSelector(this);

		TextView name = (TextView) findViewById(R.id.tv_profile_name);
		name.setTypeface(fontLight);
		String first_name = ClientSession.getInstance().getClientValue("nom");
		String last_name = ClientSession.getInstance().getClientValue("cognom1");
		// The char ' ' is joined as a space because the left operand is already a String.
		name.setText(first_name + ' ' + last_name);

		profileImage = (ImageView) findViewById(R.id.image_profile);

		ParseQuery<ParseObject> query = ParseQuery.getQuery("Client");
		query.whereEqualTo("codi_client", ClientSession.getInstance().getClientValue("codi_client"));
		// The lookup runs in the background. On failure, only the stack trace is printed and the
		// image view keeps its layout default.
		query.getFirstInBackground(new GetCallback<ParseObject>() {
			public void done(ParseObject parseObject, ParseException e) {
				if (e == null) {
					try {
						//this data is required for the uploadProfileImage function to save the data in database
						clientObjectId = parseObject.getObjectId();
						// The image is fetched only when the record has a file. Picasso loads it
						// from the file URL and crops it to a circle before setting it on the
						// view.
						if (parseObject.getParseFile("profile_image") != null) {
							RequestCreator imageRequest = Picasso
									.get().load(parseObject.getParseFile("profile_image").getUrl());
							imageRequest.transform(new CircleImageTransformation());
							imageRequest.into(profileImage);
						}
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					e.printStackTrace();
				}
			}
		});

		TextView tv = (TextView) findViewById(R.id.toolbar_title);
		tv.setVisibility(View.GONE);

		LinearLayout container = (LinearLayout) findViewById(R.id.options_menu);
		String[] data = getResources().getStringArray(R.array.config_items);

		for (int i = 0; i < data.length; i++) {
			RelativeLayout option = (RelativeLayout) LayoutInflater
					.from(ProfileConfigActivity.this)
					.inflate(R.layout.row_option_menu, container, false);

			TextView tvOption = (TextView) option.findViewById(R.id.tv1);
			tvOption.setText(data[i]);
			// Each option view gets its array index as its id; for example, the third entry gets
			// id 2. The click listener also receives the view itself.
			tvOption.setId(i);
			tvOption.setTypeface(fontRegular);
			tvOption.setOnClickListener(new ProfileOptionClickListener(this, tvOption));
			container.addView(option);
		}
	}

	public void selectImage(View view) {
		// The selector's compress params are overwritten on every call, to at most 500 by 375 at
		// quality 80. The success callback sends the final path on to uploadProfileImage.
		CompressParams compressParams = imagePicker.compressParams;
		compressParams.maxWidth = 500;
		compressParams.maxHeight = 375;
		compressParams.quality = 80;
		imagePicker.callback = new ImageFileSelector.Callback() {
			public void onSuccess(String path) {
				uploadProfileImage(ProfileConfigActivity.this, path);
			}
		};
		ImagePickHelper pickHelper = imagePicker.pickHelper;
		// Without the permission, the activity is held weakly and the pick resumes in
		// onRequestPermissionsResult under code 17. With it, the picker starts under 1793, which
		// onActivityResult matches.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			pickHelper.host = new WeakReference<>(this);
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 17);
		} else {
			startActivityForResult(pickHelper.createIntent(), 1793);
		}
	}

	// function to upload a file to Parse
	public static void uploadProfileImage(final ProfileConfigActivity activity, String filePath) {
		// The image is re-encoded as JPEG at quality 70 and stored on the record found in
		// onCreate. Without that record, or on any failure, the user is told and nothing is saved.
		if (activity.clientObjectId == null) {
			Toast.makeText(activity, activity.getString(R.string.toast_error_general), Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			//create bitmap
			Bitmap bm = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), Uri.fromFile(new File(filePath)));
			ByteArrayOutputStream stream = new ByteArrayOutputStream();

			//image compressor
			bm.compress(Bitmap.CompressFormat.JPEG, 70, stream);
			byte[] byteArray = stream.toByteArray();

			// Every upload uses the same file name and MIME type.
			String fileName = "image.jpg";
			String fileType = "image/jpeg";

			//ParseFile object with the data,name and type.
			ParseFile pfile = new ParseFile(fileName, byteArray, fileType);

			// Creates a reference to the existing record by its id without fetching it, so only
			// the field put on it is saved. ProfileImageSaveCallback receives the outcome along
			// with the file.
			final ParseObject clientObject = ParseObject.createWithoutData("Client", activity.clientObjectId);

			// save the file to the parse
			clientObject.put("profile_image", pfile);
			clientObject.saveInBackground(new ProfileImageSaveCallback(activity, pfile));

		}
		catch (Exception e) {
			// Reached on any failure to decode, compress or build the file; the user sees the
			// general error toast.
			e.printStackTrace();
			Toast.makeText(activity, activity.getString(R.string.toast_error_general), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery results under 1793 and camera results under 1794 are checked separately below.
		ImagePickHelper pickHelper = imagePicker.pickHelper;
		// image picked from the gallery: resolve the file path of the returned uri
		if (resultCode == RESULT_OK && requestCode == 1793) {
			Uri uri = data.getData();
			Context context = pickHelper.context;
			String path;
			// For document uris on API 19 and later, the authority decides how the path is found.
			// On external storage, an id such as primary:DCIM/a.jpg becomes the external storage
			// directory plus /DCIM/a.jpg, and any volume other than primary gives null.
			if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
				if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
					String[] split = DocumentsContract.getDocumentId(uri).split(":");
					if ("primary".equalsIgnoreCase(split[0])) {
						path = Environment.getExternalStorageDirectory() + "/" + split[1];
					} else {
						path = null;
					}
				} else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
					String documentId = DocumentsContract.getDocumentId(uri);
					// A numeric document id is a row of the public downloads; any other id is asked
					// of the document itself.
					path = TextUtils.isDigitsOnly(documentId) ? Compatibility.getDataColumn(context,
							ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
									Long.valueOf(documentId)), null, null) : Compatibility.getDataColumn(context, uri, null, null);
				} else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
					// A media document id has the form type:id, so image:42 is looked up in the
					// images table with _id=42. An unknown type passes a null table uri.
					String[] split = DocumentsContract.getDocumentId(uri).split(":");
					String type = split[0];
					path = Compatibility.getDataColumn(context,
							"image".equals(type) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
									: "video".equals(type) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
									: "audio".equals(type) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : null,
							"_id=?", new String[]{split[1]});
				} else {
					path = null;
				}
			} else if ("content".equalsIgnoreCase(uri.getScheme())) {
				if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
					// For this one content authority, the last path segment is taken as the path
					// itself.
					path = uri.getLastPathSegment();
				} else {
					path = Compatibility.getDataColumn(context, uri, null, null);
				}
			} else if ("file".equalsIgnoreCase(uri.getScheme())) {
				// A file uri already carries the path. Any other scheme gives a null path, which
				// is passed on unchanged.
				path = uri.getPath();
			} else {
				path = null;
			}
			ImagePickHelper.Callback pickListener = pickHelper.callback;
			// handleResult runs only when the pick helper has a callback, and it may receive a
			// null path.
			if (pickListener != null) {
				AppLogger.log("d", "select image from sdcard: " + path);
				ImageFileSelector.handleResult(imagePicker, path, false);
			}
		}
		// photo taken with the camera: hand over the output file, if any
		ImageCaptureHelper captureHelper = imagePicker.captureHelper;
		if (requestCode == 1794 && resultCode == RESULT_OK) {
			// When the camera's output file exists, its path goes to the capture callback;
			// otherwise the callback gets null. Nothing is called when no callback is set.
			File outputFile = captureHelper.outFile;
			if (outputFile != null && outputFile.exists()) {
				ImageCaptureHelper.Callback captureListener = captureHelper.callback;
				if (captureListener != null) {
					captureListener.onSuccess(captureHelper.outFile.getPath());
				}
			} else {
				ImageCaptureHelper.Callback captureListener = captureHelper.callback;
				if (captureListener != null) {
					captureListener.onSuccess(null);
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		ImagePickHelper pickHelper = imagePicker.pickHelper;
		// Resumes a pick that selectImage deferred. Once the permission is granted, the weakly
		// held host starts the picker under 1793 so that onActivityResult handles it; a host can
		// be a framework Fragment, a support Fragment or an Activity. If permission is denied or
		// the host has been collected, nothing happens.
		if (requestCode == 17) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				WeakReference host = pickHelper.host;
				if (host != null) {
					Object target = host.get();
					if (target != null) {
						if (target instanceof Fragment) {
							((Fragment) target).startActivityForResult(pickHelper.createIntent(), 1793);
							return;
						}
						if (target instanceof androidx.fragment.app.Fragment) {
							((androidx.fragment.app.Fragment) target).startActivityForResult(pickHelper.createIntent(), 1793);
							return;
						}
						if (target instanceof Activity) {
							((Activity) target).startActivityForResult(pickHelper.createIntent(), 1793);
							return;
						}
					}
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate builds a new selector, so without this saved path a recreation during a camera
		// capture would lose captureHelper.outFile.
		File outputFile = imagePicker.captureHelper.outFile;
		if (outputFile != null) {
			outState.putString("key_out_put_file", outputFile.getPath());
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate, so imagePicker already exists here. Only a non-empty saved path is
		// restored.
		super.onRestoreInstanceState(savedInstanceState);
		try {
			ImageCaptureHelper captureHelper = imagePicker.captureHelper;
			if (savedInstanceState != null) {
				String outputPath = savedInstanceState.getString("key_out_put_file");
				if (!TextUtils.isEmpty(outputPath)) {
					captureHelper.outFile = new File(outputPath);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}

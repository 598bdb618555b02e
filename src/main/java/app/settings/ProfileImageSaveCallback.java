/*
 * Runs after a profile image file finishes saving to Parse. On success it posts the file's URL on
 * the default EventBus, stores it as the client's profile_image in the Firebase database, and
 * loads it, cropped to a circle, into the activity's profile image view. A failed save does
 * nothing.
 */
package app.settings;

import com.firebase.client.Firebase;
import com.lansazo.neoxfarma.Activities.ProfileConfigActivity;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.SaveCallback;

import app.api.ClientSession;
import app.image.circle.CircleImageTransformation;
import com.squareup.picasso.Picasso;
import org.greenrobot.eventbus.EventBus;

public class ProfileImageSaveCallback implements SaveCallback {

	public final ProfileConfigActivity activity;
	public final ParseFile file;

	public ProfileImageSaveCallback(ProfileConfigActivity activity,
									ParseFile file) {
		this.activity = activity;
		this.file = file;
	}

	public void done(ParseException e) {
		if (e == null) {
			EventBus.getDefault().post(file.getUrl());
			new Firebase("https://FIREBASE_APP_ID.firebaseio.com/").child("clients").
					child(ClientSession.getInstance().getClientValue("codi_client")).
					child("profile_image").setValue(file.getUrl());
			Picasso.get().load(file.getUrl())
					.transform(new CircleImageTransformation()).into(activity.profileImage);
		}
	}
}

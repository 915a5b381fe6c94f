/*
 * Wraps the platform GestureLibrary stored in the app's private file named gestures, which is the
 * same file BackupService adds to its archive. Each lookup, recognition and save reloads the
 * library from that file first, so changes written through another instance are picked up. A name
 * lookup returns the first gesture stored under that name, and recognition returns the first
 * prediction that passes the score filter.
 */
package app.calmevia.com.sensepad.service;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.Prediction;
import android.graphics.Bitmap;

import app.calmevia.com.sensepad.model.GestureAction;

import java.util.List;
import java.util.Optional;

import unnamed.GestureRemover;
import unnamed.GestureToBitmap;
import unnamed.PredictionScoreFilter;

public class GestureService {

	public final GestureLibrary library;
	public final Context context;

	public GestureService(Context context) {
		this.context = context;
		// Specify the storage location of the gestures
		library = GestureLibraries.fromPrivateFile(context, "gestures");
		library.setOrientationStyle(8);
	}

	public final Optional<Gesture> findGesture(String gestureName) {
		library.load();
		List<Gesture> gestures = library.getGestures(gestureName);
		// A null list and an empty list both mean no gesture is stored under this name.
		if (gestures == null || gestures.isEmpty())
			return Optional.empty();
		return Optional.of(gestures.get(0));
	}

	public Optional<Bitmap> getGestureBitmap(String gestureName) {
		return findGesture(gestureName).map(new GestureToBitmap(this));
	}

	public Optional<Prediction> getPredictedGesture(Gesture gesture, int score) {
		library.load();
		// The library returns predictions ordered from highest score down, so findFirst yields the
		// best match that passes the threshold.
		return library.recognize(gesture).stream()
				.filter(new PredictionScoreFilter(score))
				.findFirst();
	}

	public void removeGesture(String gestureName) {
		findGesture(gestureName).ifPresent(new GestureRemover(this, gestureName));
	}

	public void saveGesture(GestureAction gestureAction) {
		String gestureName = gestureAction.getGestureName();
		Gesture gesture = gestureAction.getGesture();

		library.load();
		// addGesture appends to the gestures already stored under this name, so after a second
		// save findGesture still returns the older one first.
		library.addGesture(gestureName, gesture);
		library.save();
	}

}

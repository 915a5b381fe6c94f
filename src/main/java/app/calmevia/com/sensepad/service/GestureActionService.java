/*
 * Manages the gesture-to-action bindings, which are kept as one JSON array in preferences under
 * gestureActions, and works out which gestures are still free to bind. Every read parses the whole
 * array again with the Gson instance from SettingService and drops null entries. setSavedGestures
 * replaces the whole array and commits it at once. getAvailableGestures builds one GestureAction
 * for each enabled GestureType and removes those already saved, while the two getSavedGesture
 * overloads return the first saved match by name or by type.
 */
package app.calmevia.com.sensepad.service;

import android.content.Context;

import app.calmevia.com.sensepad.enumeration.ActionType;
import app.calmevia.com.sensepad.enumeration.GestureType;
import app.calmevia.com.sensepad.model.Action;
import app.calmevia.com.sensepad.model.GestureAction;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import unnamed.ActionTypeFilter;
import unnamed.GestureNameFilter;
import unnamed.GestureNameNonNullFilter;
import unnamed.GestureTypeEnabledFilter;
import unnamed.GestureTypeFilter;
import unnamed.NonNullGestureFilter;
import unnamed.UnsavedGestureFilter;

public class GestureActionService {

	public final SettingService settings;

	public GestureActionService(Context context) {
		settings = new SettingService(context);
	}

	public List<GestureAction> getAvailableGestures() {
		// The saved list is read once here and shared by every check the filter makes.
		List<GestureAction> savedGestures = getSavedGestures();
		return Arrays.stream(GestureType.values())
				.filter(GestureTypeEnabledFilter.INSTANCE)
				.map(GestureAction::new)
				.collect(Collectors.toList())
				.stream()
				.filter(new UnsavedGestureFilter(savedGestures))
				.collect(Collectors.toList());
	}

	public List<Action> getDefaultActions() {
		// This gives one Action for each ActionType that passes ActionTypeFilter, in the enum's
		// declaration order.
		return Arrays.stream(ActionType.values())
				.filter(ActionTypeFilter.INSTANCE)
				.map(Action::new)
				.collect(Collectors.toList());
	}

	public Optional<GestureAction> getSavedGesture(String gestureName) {
		// Entries without a name are dropped before matching, and when several share a name the
		// first one in stored order wins.
		return getSavedGestures().stream()
				.filter(GestureNameNonNullFilter.INSTANCE)
				.filter(new GestureNameFilter(gestureName))
				.findFirst();
	}

	public List<GestureAction> getSavedGestures() {
		SettingService settings = this.settings;
		GestureAction[] emptyActions = new GestureAction[0];
		Gson gson = settings.gson;
		// Saved gestures are stored as a JSON array, an empty one by default
		String json = settings.preferences.getString("gestureActions", gson.toJson(emptyActions));
		return Arrays.stream((GestureAction[]) gson.fromJson(json, (Type) GestureAction[].class))
				.filter(NonNullGestureFilter.INSTANCE)
				.collect(Collectors.toList());
	}

	public void setSavedGestures(List<GestureAction> gestures) {
		SettingService settings = this.settings;
		settings.editor.putString("gestureActions", settings.gson.toJson(gestures));
		// commit writes synchronously, so a getSavedGestures call right after this returns the new
		// list.
		settings.editor.commit();
	}

	public Optional<GestureAction> getSavedGesture(GestureType gestureType) {
		// This returns the first saved binding of the given type in stored order, or empty if
		// there is none.
		return getSavedGestures().stream()
				.filter(new GestureTypeFilter(gestureType))
				.findFirst();
	}

}

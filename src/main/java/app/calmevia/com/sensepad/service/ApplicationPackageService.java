/*
 * Looks up activities through the package manager in three ways: every activity of one package,
 * apps that appear in the launcher, and activities of one package that can create shortcuts. Each
 * method builds a matching intent, resolves it with the PackageManager taken once in the
 * constructor, then maps and filters the ResolveInfo results through singleton stream stages.
 * Launcher apps are also sorted by the key that ApplicationLabelKey computes; that key and
 * LauncherAppFilter both receive this service. Each result is a new list that the caller owns.
 */
package app.calmevia.com.sensepad.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.ActivityInfoFilter;
import unnamed.ActivityVisibilityFilter;
import unnamed.ApplicationLabelKey;
import unnamed.LauncherAppFilter;
import unnamed.ResolveToActivityInfo;
import unnamed.ResolveToApplicationInfo;
import unnamed.ResolvedActivityFilter;
import unnamed.ShortcutActivityFilter;
import unnamed.ShortcutExportedFilter;
import unnamed.ShortcutResolveToActivityInfo;

public class ApplicationPackageService {
	
	public final PackageManager packageManager;
	public final Context context;
	
	public ApplicationPackageService(Context context) {
		this.context = context;
		packageManager = context.getPackageManager();
	}
	
	public List<ActivityInfo> getActivities(String packageName) {
		// The intent sets only a package and no action, so it matches that package's activities;
		// GET_RESOLVED_FILTER also fills in each result's matching intent filter.
		Intent intent = new Intent();
		intent.setPackage(packageName);
		List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
		return resolveInfos.stream()
				.filter(ResolvedActivityFilter.INSTANCE)
				.map(ResolveToActivityInfo.INSTANCE)
				.filter(ActivityInfoFilter.INSTANCE)
				.filter(ActivityVisibilityFilter.INSTANCE)
				.collect(Collectors.toList());
	}
	
	public List<ApplicationInfo> getLauncherApps() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// ACTION_MAIN together with CATEGORY_LAUNCHER matches the activities that the home screen
		// lists.
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
		return resolveInfos.stream()
				.map(ResolveToApplicationInfo.INSTANCE)
				.filter(new LauncherAppFilter(this))
				.sorted(Comparator.comparing(new ApplicationLabelKey(ApplicationPackageService.this)))
				.collect(Collectors.toList());
	}
	
	public List<ActivityInfo> getShortcutActivities(String packageName) {
		// ACTION_CREATE_SHORTCUT limited to one package finds the activities that offer to build a
		// shortcut.
		Intent intent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
		intent.setPackage(packageName);
		List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
		return resolveInfos.stream()
				.map(ShortcutResolveToActivityInfo.INSTANCE)
				.filter(ShortcutActivityFilter.INSTANCE)
				.filter(ShortcutExportedFilter.INSTANCE)
				.collect(Collectors.toList());
	}
	
}

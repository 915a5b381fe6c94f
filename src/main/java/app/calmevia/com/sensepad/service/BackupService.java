/*
 * Backs up and restores the app's default shared-preferences XML and its gesture store through a
 * password-protected zip archive on external storage. Both backup and restore first check storage
 * permission at run time. Backup creates the target folder, then either writes the archive at once
 * or, when an archive already exists, asks for confirmation and hands the work to
 * OverwriteBackupAction. Restore asks before replacing the current configuration and hands the
 * work to RestoreBackupAction. Both actions receive this service, and every outcome is reported
 * through DialogService dialogs rather than through return values.
 */
package app.calmevia.com.sensepad.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import androidx.annotation.RequiresPermission;

import app.calmevia.com.sensepad.R;
import app.calmevia.com.sensepad.util.PermissionUtil;

import java.io.File;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import unnamed.OverwriteBackupAction;
import unnamed.RestoreBackupAction;

public class BackupService {
	
	public static final char[] password = "<backup-password>".toCharArray();
	public final File preferencesFile;
	public final File gesturesFile;
	public final File backupFile;
	public final DialogService dialogService;
	public final Context context;
	
	public BackupService(Context context) {
		this.context = context;
		dialogService = new DialogService(context);
		// This is the default SharedPreferences file, named after the package, in the app's
		// shared_prefs folder under its data directory.
		preferencesFile = new File(context.getDataDir() + File.separator + "shared_prefs" + File.separator + "app.calmevia.com.sensepad_preferences.xml");
		// GestureService keeps its GestureLibrary in this same private file, so the backup
		// includes the saved gesture shapes.
		gesturesFile = new File(context.getFilesDir() + File.separator + "gestures");
		backupFile = new File(Environment.getExternalStorageDirectory() + File.separator + "ExampleStudio" + File.separator + "SensePad" + File.separator + "SensePad.backup");
	}
	
	/**
	 * Callers must already hold write access to external storage; backup checks it before calling
	 * this method.
	 */
	@RequiresPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
	public final void createBackupFile() {
		try {
			ZipParameters parameters = new ZipParameters();
			// Encrypt the entries and compress them at the highest level
			parameters.setEncryptFiles(true);
			parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
			parameters.setCompressionLevel(CompressionLevel.ULTRA);
			
			ZipFile zipFile = new ZipFile(backupFile.getPath(), password);
			zipFile.addFile(preferencesFile.getPath(), parameters);
			// The gestures file only exists once a gesture has been saved, so it is added when
			// present, while the preferences file is always added.
			if (gesturesFile.exists())
				zipFile.addFile(gesturesFile.getPath(), parameters);
			
			dialogService.showSuccessDialog(context.getString(R.string.message_backup_file_created));
		} catch (ZipException e) {
			dialogService.showErrorDialog(context.getString(R.string.error_backup_file_cannot_be_created));
		}
	}
	
	/**
	 * Permission is checked at run time through PermissionUtil, so the lint warning for calling
	 * the annotated createBackupFile is suppressed.
	 */
	@SuppressLint("MissingPermission")
	public void backup() {
		if (PermissionUtil.checkStoragePermissions(context)) {
			// The ExampleStudio/SensePad folder chain is created first so that the zip library can
			// write the archive into it.
			if (backupFile != null && backupFile.getParent() != null) {
				File backupParentDirectory = new File(backupFile.getParent());
				if (!backupParentDirectory.exists())
					backupParentDirectory.mkdirs();
			}
			// An existing archive is only replaced after the user confirms, and a missing one is
			// written right away.
			if (backupFile.exists()) {
				dialogService.showConfirmationDialog(
						context.getString(R.string.message_overwrite_backup_file),
						new OverwriteBackupAction(this)
				);
			} else
				createBackupFile();
		}
	}
	
	public void restore() {
		if (PermissionUtil.checkStoragePermissions(context)) {
			// Restoring without an archive only shows a warning and never opens the confirmation
			// dialog.
			if (!backupFile.exists()) {
				dialogService.showWarningDialog(context.getString(R.string.warning_backup_file_cannot_be_found));
				return;
			}
			dialogService.showConfirmationDialog(
					context.getString(R.string.message_override_current_config),
					new RestoreBackupAction(this)
			);
		}
	}
	
}

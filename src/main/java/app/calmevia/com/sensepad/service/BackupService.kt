/*
 * Saves and restores the app's settings file and its gestures file as a password-protected zip at
 * a user-chosen content URI. A backup writes the preferences XML and, when it exists, the gestures
 * file as separate entries, then reports success or failure in a dialog. A restore first extracts
 * the matching entries into cache files and copies them over the live files only after the whole
 * archive has been read. It then restarts the process so the new data is loaded; on any failure it
 * deletes the cache copies and shows an error dialog instead.
 */
package app.calmevia.com.sensepad.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import app.calmevia.com.sensepad.MainActivity
import app.calmevia.com.sensepad.R

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import net.lingala.zip4j.io.inputstream.ZipInputStream
import net.lingala.zip4j.io.outputstream.ZipOutputStream
import net.lingala.zip4j.model.LocalFileHeader
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.CompressionLevel
import net.lingala.zip4j.model.enums.EncryptionMethod

class BackupService (
    private val activity: Activity
) {
    /** -------------------------------------------------------------------------------------------
     * PRIVATE INSTANCE VALUES
     * -------------------------------------------------------------------------------------------- */
    private val configFile = File(
        "${activity.dataDir}/shared_prefs/app.calmevia.com.sensepad_preferences.xml"
    )
    /**
     * Its name, gestures, is likewise the entry name used both when writing and when matching.
     */
    private val gesturesFile = File("${activity.filesDir}/gestures")
    private val dialogService = DialogService(activity)

    /** -------------------------------------------------------------------------------------------
     * PRIVATE INSTANCE METHODS
     * -------------------------------------------------------------------------------------------- */
    private fun restartApp() {
        val intent = Intent(activity, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
        activity.finish()
        // Ending the process drops the preferences cached in memory, so the relaunched activity
        // reads the restored file from disk.
        Runtime.getRuntime().exit(0)
    }

    private fun writeFile(
        inputStream: ZipInputStream,
        file: File,
    ) {
        // FileOutputStream truncates an existing file, so a cache file left over from an earlier
        // restore is simply overwritten.
        if (file.exists() || file.createNewFile()) {
            val data = ByteArray(4096)
            FileOutputStream(file).use { outputStream ->
                var length = inputStream.read(data)
                while (length != -1) {
                    outputStream.write(data, 0, length)
                    length = inputStream.read(data)
                }
            }
        }
    }

    /** -------------------------------------------------------------------------------------------
     * PUBLIC INSTANCE METHODS
     * -------------------------------------------------------------------------------------------- */
    fun createBackupFile(context: Context, uri: Uri) {
        try {
            context.contentResolver.openOutputStream(uri)?.use { outputStream ->
                val parameters = ZipParameters().apply {
                    isEncryptFiles = true
                    encryptionMethod = EncryptionMethod.ZIP_STANDARD
                    compressionLevel = CompressionLevel.ULTRA
                }

                // Every entry is encrypted with ZIP_PASSWORD, the same value restore passes to
                // read the archive back.
                ZipOutputStream(outputStream, ZIP_PASSWORD).use { zipOutputStream ->
                    parameters.fileNameInZip = configFile.name
                    zipOutputStream.putNextEntry(parameters)
                    configFile.inputStream().use { it.copyTo(zipOutputStream) }
                    zipOutputStream.closeEntry()

                    // The gestures entry is optional, so a backup may hold the config entry alone.
                    if (gesturesFile.exists()) {
                        parameters.fileNameInZip = gesturesFile.name

                        zipOutputStream.putNextEntry(parameters)
                        gesturesFile.inputStream().use { it.copyTo(zipOutputStream) }
                        zipOutputStream.closeEntry()
                    }
                }
            }
            // Reached only when no exception escapes the block above.
            dialogService.showSuccessDialog(activity.getString(R.string.message_backup_file_created))
        } catch (e: Exception) {
            // Any failure, a missing config file included, ends in this same error dialog.
            dialogService.showErrorDialog(activity.getString(R.string.error_backup_file_cannot_be_created))
        }
    }

    fun restoreBackupFile(context: Context, uri: Uri) {
        // Maps each live app file to its extracted cache copy; filled while reading and then used
        // both to install the files and to clean them up.
        val restoredFiles = mutableMapOf<File, File>()

        try {
            context.contentResolver.openInputStream(uri).let {
                ZipInputStream(it, ZIP_PASSWORD).use { zipInputStream ->
                    var entry: LocalFileHeader? = zipInputStream.nextEntry

                    while (entry != null) {
                        // Entries are matched by bare file name and any other entry is skipped; a
                        // repeated name overwrites the same cache file and map slot.
                        when (entry.fileName) {
                            configFile.name -> {
                                val cacheFile = File(
                                    activity.cacheDir,
                                    "restore_${configFile.name}"
                                )

                                writeFile(inputStream = zipInputStream, file = cacheFile)
                                restoredFiles[configFile] = cacheFile
                            }

                            gesturesFile.name -> {
                                val cacheFile = File(
                                    activity.cacheDir,
                                    "restore_${gesturesFile.name}"
                                )

                                writeFile(inputStream = zipInputStream, file = cacheFile)
                                restoredFiles[gesturesFile] = cacheFile
                            }
                        }

                        entry = zipInputStream.nextEntry
                    }
                }
            }

            // An archive holding none of the expected names is sent to the catch below as an
            // error.
            if (restoredFiles.isEmpty()) {
                throw IOException("No SensePad data found in this backup")
            }

            // copyTo with overwrite set to true replaces the live file, and each cache copy is
            // deleted once it has been copied.
            restoredFiles.forEach { (appFile, restoredFile) ->
                restoredFile.copyTo(appFile, true)
                restoredFile.delete()
            }

            // The restart comes only after every extracted file has been copied into place.
            restartApp()
        } catch (e: Exception) {
            // Cache copies made before the failure are removed here.
            restoredFiles.forEach { (_, restoredFile) ->
                restoredFile.delete()
            }

            dialogService.showErrorDialog(activity.getString(R.string.error_backup_file_cannot_be_restored))
        }
    }

    /** ----------------------------------------------------------------------------------------
     * COMPANION OBJECT
     * ---------------------------------------------------------------------------------------- */
    companion object {
        /**
         * A getter, so each access builds a new char array.
         */
        private val ZIP_PASSWORD: CharArray
            get() {
                return "ZIP_PASSWORD_PLACEHOLDER".toCharArray()
            }
    }
}

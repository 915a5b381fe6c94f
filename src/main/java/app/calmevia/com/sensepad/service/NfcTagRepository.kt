/*
 * Keeps NFC tag records as one list under a single settings key. Every call reads the whole list,
 * and every write replaces it. save updates a record with the same id or adds a new one, and
 * findByTagId ignores case. getInstance gives one shared instance built from the application
 * context.
 */
package app.calmevia.com.sensepad.service

import android.content.Context

import app.calmevia.com.sensepad.model.NfcTag

import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

class NfcTagRepository(context: Context) {

    private val settingService: SettingService = SettingService.getInstance(context)

    fun save(tag: NfcTag) {
        val tags: MutableList<NfcTag> = getAll().toMutableList()
        val existingIndex = tags.indexOfFirst { it.id == tag.id }

        // A record whose id already exists keeps its place in the list; a new id goes to the end.
        if (existingIndex >= 0) {
            tags[existingIndex] = tag
        } else {
            tags.add(tag)
        }

        this.settingService.putObject(KEY_NFC_TAGS, tags)
    }

    fun getAll(): List<NfcTag> =
        this.settingService.getObject(
            KEY_NFC_TAGS,
            TAG_LIST_TYPE,
            emptyList<NfcTag>()
        )

    fun getById(id: String): NfcTag? =
        getAll().find { it.id == id }

    fun findByTagId(tagId: String): NfcTag? =
        getAll().find { it.tagId.equals(tagId, ignoreCase = true) }

    fun delete(id: String) {
        // Deleting an unknown id writes the same list back unchanged.
        val tags: List<NfcTag> = getAll().filter { it.id != id }
        this.settingService.putObject(KEY_NFC_TAGS, tags)
    }

    fun isEmpty(): Boolean =
        getAll().isEmpty()

    companion object {
        private const val KEY_NFC_TAGS = "NfcTags"

        // The TypeToken keeps the generic element type, so Gson can read the stored list back as
        // NfcTag objects.
        private val TAG_LIST_TYPE: Type = object : TypeToken<List<NfcTag?>?>() {
        }.type

        @Volatile
        private var instance: NfcTagRepository? = null

        fun getInstance(context: Context): NfcTagRepository =
            instance ?: synchronized(this) {
                instance
                    ?: NfcTagRepository(context.applicationContext).also { instance = it }
            }
    }
}

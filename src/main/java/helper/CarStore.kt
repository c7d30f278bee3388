/*
 * Reads and writes strings in the shared carWidget store, opened on each call; when it cannot
 * open, saves are dropped and reads return the default.
 */
package helper

import com.tencent.mmkv.MMKV

/**
 * The car card's fields, kept in the app's "carWidget" store.
 */
object CarStore {

    private fun store(): MMKV? = MMKV.mmkvWithID("carWidget", 2)

    fun save(key: String, value: String) {
        store()?.encode(key, value)
    }

    fun get(key: String, default: String): String = store()?.decodeString(key, default) ?: default
}

/*
 * Loads four lists of live-room selection items from JSON assets under "vr/" and keeps each one
 * cached in a map keyed by id. Each getter emits a copy of its cached values when its map is
 * non-empty. Otherwise it reads the asset on the io scheduler, refills the map in a doOnNext step,
 * copies the list into an ArrayList and delivers it on the main thread. The find methods only see
 * items after the matching getter's Observable has been subscribed and has emitted. Every map
 * access is synchronized on the map itself.
 */
package com.zenmelin.lrs.module.game.live

import com.zenmelin.lrs.AppController
import com.zenmelin.lrs.module.game.live.data.SelectionBottomEmoji
import com.zenmelin.lrs.module.game.live.data.SelectionBottomMenu
import com.zenmelin.lrs.module.game.live.data.SelectionDouYiDou
import com.zenmelin.lrs.module.game.live.data.SelectionSoundEffects
import com.zenmelin.lrs.util.ContentReadWrite
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

object LiveResource {
    // Caches keyed by id, refilled each time the matching asset list is loaded
    private val soundEffectsMap by lazy {
        mutableMapOf<String, SelectionSoundEffects>()
    }
    private val douYiDouEffectsMap by lazy {
        mutableMapOf<String, SelectionDouYiDou>()
    }
    private val emojiEffectsMap by lazy {
        mutableMapOf<String, SelectionBottomEmoji>()
    }
    private val menuEffectsMap by lazy {
        mutableMapOf<String, SelectionBottomMenu>()
    }

    /**
     * Subscribing starts the emoji load only for its side effect of filling emojiEffectsMap, so
     * findEmojiById can answer. The emitted list is discarded.
     */
    fun init() {
        getEmojiEffects().subscribe()
    }

    /**
     * Returns null while the emoji asset has not been loaded yet, or when the id is absent.
     */
    fun findEmojiById(id: String) = synchronized(emojiEffectsMap) { emojiEffectsMap[id] }

    /**
     * Nothing in this object loads the menu map on its own, so this returns null until some caller
     * has subscribed to getMenuEffects and it has emitted.
     */
    fun findMenuById(id: String) = synchronized(menuEffectsMap) { menuEffectsMap[id] }

    /**
     * The two branches can emit different lists, because mutableMapOf keeps insertion order and
     * drops duplicate ids. If the asset holds [a, b, a2] and a2 shares a's id, the first load
     * emits all 3 items. Later calls emit [a2, b]: a2 replaced a in a's slot. An empty asset
     * leaves the map empty, so every call reads the file again.
     */
    fun getSoundEffects(): Observable<ArrayList<SelectionSoundEffects>> {
        return if (soundEffectsMap.isNotEmpty()) {
            Observable.just(synchronized(soundEffectsMap) { ArrayList(soundEffectsMap.values) })
        } else {
            // The read is cold: nothing happens until a subscriber arrives. The filler then runs
            // on the io thread before the copy, and only the final delivery is moved to the main
            // thread.
            ContentReadWrite.assetList(AppController.getContext(), Array<SelectionSoundEffects>::class.java, "vr/", "liveSound.json")
                .subscribeOn(Schedulers.io())
                .doOnNext(SoundFiller)
                .map(SoundListMapper)
                .observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * Same cache-or-load flow as getSoundEffects, backed by liveAmuse.json and douYiDouEffectsMap.
     */
    fun getDouYiDouEffects(): Observable<ArrayList<SelectionDouYiDou>> {
        return if (douYiDouEffectsMap.isNotEmpty()) {
            Observable.just(synchronized(douYiDouEffectsMap) { ArrayList(douYiDouEffectsMap.values) })
        } else {
            ContentReadWrite.assetList(AppController.getContext(), Array<SelectionDouYiDou>::class.java, "vr/", "liveAmuse.json")
                .subscribeOn(Schedulers.io())
                .doOnNext(DouYiDouFiller)
                .map(DouYiDouListMapper)
                .observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * Same flow, backed by liveEmoji.json. init calls this once at startup.
     */
    fun getEmojiEffects(): Observable<ArrayList<SelectionBottomEmoji>> {
        return if (emojiEffectsMap.isNotEmpty()) {
            Observable.just(synchronized(emojiEffectsMap) { ArrayList(emojiEffectsMap.values) })
        } else {
            ContentReadWrite.assetList(AppController.getContext(), Array<SelectionBottomEmoji>::class.java, "vr/", "liveEmoji.json")
                .subscribeOn(Schedulers.io())
                .doOnNext(EmojiFiller)
                .map(EmojiListMapper)
                .observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * Same flow, backed by liveMenu.json and menuEffectsMap.
     */
    fun getMenuEffects(): Observable<ArrayList<SelectionBottomMenu>> {
        return if (menuEffectsMap.isNotEmpty()) {
            Observable.just(synchronized(menuEffectsMap) { ArrayList(menuEffectsMap.values) })
        } else {
            ContentReadWrite.assetList(AppController.getContext(), Array<SelectionBottomMenu>::class.java, "vr/", "liveMenu.json")
                .subscribeOn(Schedulers.io())
                .doOnNext(MenuFiller)
                .map(MenuListMapper)
                .observeOn(AndroidSchedulers.mainThread())
        }
    }

    private object SoundFiller : Consumer<List<SelectionSoundEffects>> {
        override fun accept(list: List<SelectionSoundEffects>) {
            val effectsMap = soundEffectsMap
            // Cleared first so a reload replaces old entries instead of merging with them. A later
            // duplicate id overwrites the earlier one. Readers take the same lock, so they never
            // see the map half filled.
            synchronized(effectsMap) {
                effectsMap.clear()
                for (effects in list) {
                    effectsMap[effects.id] = effects
                }
            }
        }
    }

    /**
     * Wraps the parsed list in a new ArrayList so that subscribers receive the ArrayList type the
     * getters declare.
     */
    private object SoundListMapper : Function<List<SelectionSoundEffects>, ArrayList<SelectionSoundEffects>> {
        override fun apply(it: List<SelectionSoundEffects>): ArrayList<SelectionSoundEffects> {
            return ArrayList(it)
        }
    }

    /**
     * Same clear-then-fill rule as SoundFiller: the last item with a given id wins.
     */
    private object DouYiDouFiller : Consumer<List<SelectionDouYiDou>> {
        override fun accept(list: List<SelectionDouYiDou>) {
            val map = douYiDouEffectsMap
            synchronized(map) {
                map.clear()
                for (e in list) {
                    map[e.id] = e
                }
            }
        }
    }

    private object DouYiDouListMapper : Function<List<SelectionDouYiDou>, ArrayList<SelectionDouYiDou>> {
        override fun apply(it: List<SelectionDouYiDou>): ArrayList<SelectionDouYiDou> {
            return ArrayList(it)
        }
    }

    /**
     * Refills emojiEffectsMap, the map that findEmojiById reads.
     */
    private object EmojiFiller : Consumer<List<SelectionBottomEmoji>> {
        override fun accept(list: List<SelectionBottomEmoji>) {
            val map = emojiEffectsMap
            synchronized(map) {
                map.clear()
                for (e in list) {
                    map[e.id] = e
                }
            }
        }
    }

    private object EmojiListMapper : Function<List<SelectionBottomEmoji>, ArrayList<SelectionBottomEmoji>> {
        override fun apply(it: List<SelectionBottomEmoji>): ArrayList<SelectionBottomEmoji> {
            return ArrayList(it)
        }
    }

    /**
     * Refills menuEffectsMap, the map that findMenuById reads.
     */
    private object MenuFiller : Consumer<List<SelectionBottomMenu>> {
        override fun accept(list: List<SelectionBottomMenu>) {
            val map = menuEffectsMap
            synchronized(map) {
                map.clear()
                for (e in list) {
                    map[e.id] = e
                }
            }
        }
    }

    private object MenuListMapper : Function<List<SelectionBottomMenu>, ArrayList<SelectionBottomMenu>> {
        override fun apply(it: List<SelectionBottomMenu>): ArrayList<SelectionBottomMenu> {
            return ArrayList(it)
        }
    }
}

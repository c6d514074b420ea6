/*
 * Holds the gift picker's data in plain lists. showPersons and setPositionList replace their list
 * wholesale, and addPerson appends without a duplicate check. choose records the target user id,
 * which the room view sets before it opens the gift dialog.
 */
package com.zenmelin.lrs.module.game.live

import com.zenmelin.lrs.module.present.PersonPopItem

/** The room's quick gift: whom it offers (people on the seats) and which seat numbers are open. */
class LivePresentPresenter {

    val persons = ArrayList<PersonPopItem>()
    val positions = ArrayList<Int>()
    /** The user a gift is meant for, picked on a user card. */
    var target: String? = null
        private set

    fun showPersons(list: List<PersonPopItem>) {
        persons.clear()
        persons.addAll(list)
    }

    fun addPerson(item: PersonPopItem) {
        persons.add(item)
    }

    fun setPositionList(list: List<Int>) {
        positions.clear()
        positions.addAll(list)
    }

    fun choose(userId: String) {
        target = userId
    }
}

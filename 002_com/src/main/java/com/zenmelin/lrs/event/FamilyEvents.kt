package com.zenmelin.lrs.event

/** The viewer's family was edited (name or avatar). */
class FamilyChangedEvent

/** A family's detail changed: screens showing it reload it. */
class FamilyDetailChangeEvent

/** A family's members changed: screens showing them reload them. */
class FamilyMemberChangeEvent

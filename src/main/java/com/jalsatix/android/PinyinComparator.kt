package com.jalsatix.android

/** Orders A–Z entries by their section letter, with "#" last. */
class PinyinComparator : Comparator<SortModel> {
    override fun compare(o1: SortModel, o2: SortModel) = when {
        // Equal letters tie, and "#" sorts after every other letter.
        o1.letters == o2.letters -> 0
        o1.letters == "#" -> 1
        o2.letters == "#" -> -1
        else -> o1.letters.compareTo(o2.letters)
    }
}

package com.welverio.smartcampus.apps.vote

// Matches the placeholder entry used for the "add image" tile
internal object AddImagePredicate : (String) -> Boolean {
    override fun invoke(item: String): Boolean {
        // Must stay equal to ADD_FLAG, which is private to PublishVoteActivity.
        return item == "addImage"
    }
}

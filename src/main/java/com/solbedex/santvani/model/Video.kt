/*
 * Holds one video record as a mutable data class whose fields all have defaults, so an instance
 * can be built empty and filled in field by field.
 */
package com.solbedex.santvani.model

/**
 * id defaults to -1, counts and times to 0 and strings to empty; equals, hashCode and copy use
 * every field listed here.
 */
data class Video (
    var id: Long = -1,
    var artist: String = "",
    var channel_id: String = "",
    var channel_title: String = "",
    var comment_count: Long = 0,
    var definition: String = "",
    var description: String = "",
    var dislike_count: Long = 0,
    var duration: String = "",
    var favorite_count: Long = 0,
    var licensed_content: String = "",
    var like_count: Long = 0,
    var published_at: Long = 0,
    var thumb_high: String = "",
    var thumb_low: String = "",
    var thumb_medium: String = "",
    var time: Long = 0,
    var title: String = "",
    var type: String = "",
    var video_id: String = "",
    var video_type: String = "",
    var view_count: Long = 0
)

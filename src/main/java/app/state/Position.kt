/*
 * Holds one mutable Int; ArtistFragment stores string resource ids here.
 */
package app.state

class Position(var index: Int)

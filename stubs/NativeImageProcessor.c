/* Stand-in for the photo-filter library's native part, libNativeImageProcessor, which the editor
 * loads in its static block. The replacement filters in stubs/com/zomato/photofilters do their
 * pixel work in Java, so this library only has to load; the build compiles it for this machine. */

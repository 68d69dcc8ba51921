/* Stand-in for the video-call SDK's GL pre-processing hook (com.renvaza.api); the app hands none in. */
package com.renvaza.api;

public interface IGLVideoPreProcessHandler {
}

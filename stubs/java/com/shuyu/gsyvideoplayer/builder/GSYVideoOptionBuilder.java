package com.shuyu.gsyvideoplayer.builder;

/**
 * Stand-in for GSYVideoPlayer's option builder (the library is not served). The project hands none on.
 */
public class GSYVideoOptionBuilder {
}

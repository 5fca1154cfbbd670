/*
 * Holds stream quality, scale mode, colour mode and an enabled flag; these default to 1 or true,
 * and the two-argument constructor sets quality and colour mode only.
 */
package com.galsario.remote;

public class StreamOptions
{
  public boolean enabled = true;
  public int quality = 1;
  public int scaleMode = 1;
  public int colorMode = 1;

  public StreamOptions()
  {
  }

  public StreamOptions(int quality, int colorMode)
  {
    this.quality = quality;
    this.colorMode = colorMode;
    this.scaleMode = 1;
    this.enabled = true;
  }
}

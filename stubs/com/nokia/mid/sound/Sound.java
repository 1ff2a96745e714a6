// Stand-in for the Nokia UI API's Sound: the phone's tone player is a device, so this one sounds
// nothing.
package com.nokia.mid.sound;

public class Sound
{
	public Sound(byte[] data, int type)
	{
	}

	public void play(int loop)
	{
	}

	public void stop()
	{
	}

	public void setGain(int gain)
	{
	}
}

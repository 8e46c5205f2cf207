// Stand-in for the Agora RTC SDK (a service, not rebuilt): sound effects (kept as state, no sound is made).
package io.agora.rtc;

public interface IAudioEffectManager {
    int preloadEffect(int soundId, String filePath);

    int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish);

    int stopAllEffects();

    int unloadEffect(int soundId);
}

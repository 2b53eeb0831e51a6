/*
 * Captures microphone PCM audio and streams it over UDP to one device address, through one lazily
 * created shared instance. init must run before starAudio or stopAudio. Each non-empty captured
 * buffer goes to the address set by the latest start or stop call.
 */
package voicecontrol.jalvolor.com.sylinhiray.SylinAudio;

public class SylinAudioLiveManger {
    private static SylinAudioLiveManger instance;
    private SylinAudioLiveTool sylinAudioLiveTool;
    private SylinAudoUDPTool sylinAudoUDPTool;
    private String deviceIp;
    /**
     * Double-checked locking creates the instance only once; every later call returns that same
     * object.
     */
    public static SylinAudioLiveManger singleShared(){
        if (instance ==null){
            synchronized (SylinAudioLiveManger.class){
                if(instance == null){
                    instance = new SylinAudioLiveManger();
                }
            }
        }
        return instance;
    }
    public void init(){
        sylinAudioLiveTool = new SylinAudioLiveTool();
        sylinAudioLiveTool.audioRecord();
        sylinAudioLiveTool.setOnAudioCaptureCallback(new SylinAudioLiveTool.OnAudioCaptureCallback() {
            @Override
            public void onPCMDataAvailable(byte[] data, int length) {
                if(data.length > 0){
                    sylinAudoUDPTool.sendData(data,deviceIp);
                }
            }
        });

        sylinAudoUDPTool = new SylinAudoUDPTool();
        sylinAudoUDPTool.init();
    }

    public void starAudio(String deviceIp){
        // The address is stored before recording starts, so the first captured buffer already has
        // a destination.
        this.deviceIp = deviceIp;
        sylinAudioLiveTool.startRecord();
    }

    public void stopAudio(String deviceIp){
        this.deviceIp = deviceIp;
        sylinAudioLiveTool.stopRecord();
    }
}

package com.valsaro.player.download;

/**
 * 一个m3u8分片: 所属视频, 序号, 时长(秒), 网络地址及本地保存位置
 */
public class M3U8Segment {

    private long vid;
    private int serial;
    private String fileName;
    private String saveDir;
    private float duration;
    private String url;
    private long fileSize;
    private boolean finished;

    public long getVid() {
        return vid;
    }

    public void setVid(long vid) {
        this.vid = vid;
    }

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    @Override
    public String toString() {
        return "M3U8Segment [vid=" + vid + ", serial=" + serial + ", duration=" + duration + ", url=" + url
                + ", file=" + saveDir + fileName + ", fileSize=" + fileSize + ", finished=" + finished + "]";
    }
}

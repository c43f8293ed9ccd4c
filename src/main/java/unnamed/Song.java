package unnamed;

public class Song {

    String songName;
    String uploader;
    String author;
    private String karaokeId;
    private String remark;
    private String extra;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getKaraokeId() {
        return karaokeId;
    }

    public void setKaraokeId(String karaokeId) {
        this.karaokeId = karaokeId;
    }

    public String getUploader() {
        return uploader;
    }

    public void setUploader(String uploader) {
        this.uploader = uploader;
    }

}

/*
 * Plain holder for a karaoke song. SongDatabase fills it from table rows and reads it back when
 * inserting, and SongComparator orders it by lastModified.
 */
package unnamed;

public class Song {

    String songName;
    /**
     * SongDatabase stores this value in the "uploader" column of favorites and the "category"
     * column of history.
     */
    String thumbnailUrl;
    String author;
    private String karaokeId;
    /**
     * Compared as a string by SongComparator, so ordering is lexicographic, not numeric.
     */
    private String lastModified;
    private String fileType;

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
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

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

}

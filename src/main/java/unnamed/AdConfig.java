/*
 * Gson data holder for one ad setting read from JSON: a numeric "Time", plus "weight", "isActive"
 * and "id", which are kept as strings.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class AdConfig {
    @SerializedName("Time")
    int time;

    public int getTime() {
        return time;
    }

    public void setTime(int value) {
        this.time = value;
    }

    @SerializedName("weight")
    String weight;

    public void setWeight(String weight){
        this.weight = weight;
    }
    public String getWeight(){
        return this.weight;
    }
    @SerializedName("isActive")
    private String active;
    public void setActive(String active){
        this.active = active;
    }
    /**
     * Returns the raw "isActive" text rather than a boolean, so callers must compare the string
     * themselves.
     */
    public String isActive(){
        return this.active;
    }

    @SerializedName("id")
    private String adUnitId;
    public void setAdUnitId(String adUnitId){
        this.adUnitId = adUnitId;
    }
    public String getAdUnitId(){
        return this.adUnitId;
    }
    @Override
    public String toString(){
        return "ClassPojo [isActive = "+active+", id = "+adUnitId+"]";
    }
}

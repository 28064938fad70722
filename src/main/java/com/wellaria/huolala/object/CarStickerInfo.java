/*
 * Holds one car sticker requirement: a description, a sample image, the driver's own photo and a
 * key tied to an order category. Each setter returns this, so several fields can be set in one
 * chained call.
 */
package com.wellaria.huolala.object;

/** 司机车贴类
 *
 */
public class CarStickerInfo
{
    /**车贴要求描述  **/
    private String descript;

    public String getDescript()
    {
        return descript;
    }

    public CarStickerInfo setDescript(String descript)
    {
        this.descript = descript;
        return this;
    }

    /**车贴图片样本  **/
    private String sample;

    public String getSample()
    {
        return sample;
    }

    public CarStickerInfo setSample(String sample)
    {
        this.sample = sample;
        return this;
    }

    /** 我的贴图  **/
    private String myphoto;

    public String getMyphoto()
    {
        return myphoto;
    }

    public CarStickerInfo setMyphoto(String myphoto)
    {
        this.myphoto = myphoto;
        return this;
    }

    /** 相当于订单类别 **/
    private String key;

    public String getKey()
    {
        return key;
    }

    /**
     * The key is stored as a plain string; nothing here checks it against known categories.
     */
    public CarStickerInfo setKey(String key)
    {
        this.key = key;
        return this;
    }
}

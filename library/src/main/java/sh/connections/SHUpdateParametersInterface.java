package sh.connections;

/**
 * The Speech Hub update parameters interface - common for all modules
 */
public interface SHUpdateParametersInterface
{
    /**
     * Gets client identifier parameter
     *
     * @return client identifier parameter
     */
    public String getClientIdentifier();

    /**
     * Gets engine identifier parameter
     *
     * @return engine identifier parameter
     */
    public String getEngineIdentifier();

    /**
     * Sets engine identifier parameter
     *
     * @param engineIdentifier engine identifier parameter
     */
    public void setEngineIdentifier(String engineIdentifier);

    /**
     * Gets language code parameter
     *
     * @return language code parameter
     */
    public String getLanguageCode();

    /**
     * Sets language code parameter
     *
     * @param languageCode language code parameter
     */
    public void setLanguageCode(String languageCode);

    /**
     * Gets voice identifier parameter
     *
     * @return voice identifier parameter
     */
    public String getVoiceIdentifier();

    /**
     * Sets voice identifier parameter
     *
     * @param voiceIdentifier voice identifier parameter
     */
    public void setVoiceIdentifier(String voiceIdentifier);

    /**
     * Gets variant identifier parameter
     *
     * @return variant identifier parameter
     */
    public String getVariantIdentifier();

    /**
     * Sets variant identifier parameter
     *
     * @param variantIdentifier variant identifier parameter
     */
    public void setVariantIdentifier(String variantIdentifier);

    /**
     * Gets volume parameter
     *
     * @return volume parameter
     */
    public float getVolume();

    /**
     * Sets volume parameter
     *
     * @param volume volume parameter
     */
    public void setVolume(float volume);

    /**
     * Gets rate parameter
     *
     * @return rate parameter
     */
    public float getRate();

    /**
     * Sets rate parameter
     *
     * @param rate rate parameter
     */
    public void setRate(float rate);

    /**
     * Gets pitch parameter
     *
     * @return pitch parameter
     */
    public float getPitch();

    /**
     * Sets pitch parameter
     *
     * @param pitch pitch parameter
     */
    public void setPitch(float pitch);

    /**
     * Gets update identifier parameter - used to check if an update is new and to avoid unmanaged parallel updating
     *
     * @return update identifier parameter
     */
    public int getUpdateIdentifier();

    /**
     * Marks the update parameters as new
     */
    public void markNewUpdate();

    /**
     * Marks the update parameters for insert
     */
    public void markInsertUpdate();

    /**
     * Marks the update parameters for reset
     */
    public void markResetUpdate();

    /**
     * Gets clone of the update parameters
     *
     * @return parameter's clone
     */
    public SHUpdateParametersInterface getClone();

    /**
     * Checks if the update parameters are equal to the reference object's
     *
     * @param updateParameters reference object to be compared with
     * @return true if parameters are equal
     */
    public boolean equals(SHUpdateParametersInterface updateParameters);
}

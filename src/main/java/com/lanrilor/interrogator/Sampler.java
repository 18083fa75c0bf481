package com.lanrilor.interrogator;

/**
 * Equality and hash code both use only the sampler type key, so they stay consistent.
 */
public abstract class Sampler {
  
  private SamplerType samplerType;
  
  @Override
  /**
   * Samplers are equal if their sampler types have the same key.
   */
  public boolean equals(Object another) {
    return samplerType.typeKey == ((Sampler)another).samplerType.typeKey;
  }
  
  @Override
  public int hashCode() {
    return new Short(samplerType.typeKey).hashCode();
  }
}

package me.dalretor.animation.libs.license;

public interface MagicLicense$IAuthLib {
    void load(String path);

    Object authenticate(Object loader, String request);
}

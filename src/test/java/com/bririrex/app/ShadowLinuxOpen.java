package com.bririrex.app;

import android.system.ErrnoException;
import android.system.OsConstants;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Opening a file as the phone does: by its access flags. Robolectric's ShadowLinux.open takes the
 * permission bits (0666) for the access mode, so a read-only open is "rw" and leaves an empty file
 * where none was, e.g. BitmapFactory.decodeFile (native graphics) on a file not downloaded yet.
 */
@Implements(className = "libcore.io.Linux", isInAndroidSdk = false, minSdk = 26)
public class ShadowLinuxOpen extends ShadowLinux {
    @Implementation
    @Override
    protected FileDescriptor open(String path, int flags, int mode) throws ErrnoException {
        try {
            return new RandomAccessFile(path, (flags & OsConstants.O_ACCMODE) == OsConstants.O_RDONLY ? "r" : "rw").getFD();
        } catch (IOException e) {
            throw new ErrnoException("open", OsConstants.ENOENT);
        }
    }
}

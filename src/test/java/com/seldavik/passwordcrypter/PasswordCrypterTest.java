/*
 * Checks the command-line tool's console text and exit code for a valid password, for no
 * arguments, and for an option given without its value. Each test calls run, which writes the
 * child's exit code to the shared exitStatus field, so every check on that field must follow the
 * run call it belongs to.
 */
package com.seldavik.passwordcrypter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.mindrot.jbcrypt.BCrypt;

/**
 * Runs PasswordCrypter's main in a child JVM, since a missing password ends the JVM.
 */
public class PasswordCrypterTest {

    private int exitStatus;

    /** Runs main with the given arguments; returns stdout and stderr merged, sets exitStatus. */
    private String run(final String... a_args) throws Exception {
        // Uses the same Java installation and classpath as the test JVM, so the child process can
        // find PasswordCrypter and its libraries.
        final List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), PasswordCrypter.class.getName()));
        command.addAll(Arrays.asList(a_args));
        final Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // The \A delimiter makes next() return the whole stream as one token. Reading the output
        // before waitFor keeps the child from blocking on a full pipe. Empty output would make
        // next() throw.
        final String output = new Scanner(process.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        exitStatus = process.waitFor();
        return output;
    }

    @Test
    public void hashesThePasswordGivenWithShortOrLongOption() throws Exception {
        for (final String option : new String[] {"-p", "--password"}) {
            final String output = run(option, "s3cret");
            final Matcher hash = Pattern.compile("Encrypted password: (\\S+)").matcher(output);
            assertTrue(output, output.contains("Clear text password: s3cret") && hash.find());
            // Verifies the hash with checkpw instead of comparing it to a fixed string, because a
            // bcrypt hash embeds its own salt.
            assertTrue(BCrypt.checkpw("s3cret", hash.group(1)));
            assertEquals(0, exitStatus);
        }
    }

    @Test
    public void missingPasswordPrintsUsageAndExitsWithOne() throws Exception {
        final String output = run();
        assertTrue(output, output.contains("password must be provided!") && output.contains("usage: PasswordCrypter"));
        assertEquals(1, exitStatus);
    }

    @Test
    public void optionWithoutValueReportsTheErrorAndGivesNoHash() throws Exception {
        final String output = run("-p");
        assertTrue(output, output.contains("Unexpected error processing command line options! Error: Missing argument for option: p\n"
                + "An unexpected error has occurred!"));
        assertFalse(output, output.contains("Encrypted password"));
        assertEquals(1, exitStatus);
    }
}

#!/usr/bin/env python3
"""The Android resource step of the Maven build (run by maven-antrun-plugin in generate-sources).

Usage: android_resources.py <project dir> <build dir>

1. Unpacks the AARs that maven-dependency-plugin copied to <build>/aar: their classes.jar and
   libs/*.jar go into <build>/aar-classes (put on the compile and test classpaths by the pom), their
   res/ into <build>/aar-res/<name>, mended where Debian's aapt v1 cannot read it.
2. Runs aapt on src/main/res and the libraries' res against Debian's framework-res.apk: the
   resources apk that Robolectric loads (<build>/resources.ap_) and app.audioservice.R.
3. Writes each library's R as classes that extend the app's R classes, so the libraries' bytecode
   finds its fields there, and test_config.properties for Robolectric.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk"
PACKAGE = "app.audioservice"
# With several -S the first match wins: the app, then these libraries, then the others.
RES_ORDER = ["material", "media3-ui", "mediarouter", "appcompat"]
L_STAR = "0x01010647"  # android:lStar (API 31), unknown to the Android 10 framework-res.apk

project, build = sys.argv[1], sys.argv[2]
aar_dir = os.path.join(build, "aar")
classes_dir = os.path.join(build, "aar-classes")
res_root = os.path.join(build, "aar-res")
gen_dir = os.path.join(build, "generated-sources", "r")


def unpack():
    """Unpacks every AAR; returns [(library name, its package)] and the names of styleables that
    lost android:lStar."""
    libraries, macros = [], {}
    shutil.rmtree(classes_dir, ignore_errors=True)
    shutil.rmtree(res_root, ignore_errors=True)
    for aar in sorted(glob.glob(os.path.join(aar_dir, "*.aar"))):
        name = os.path.basename(aar)[:-4]
        with zipfile.ZipFile(aar) as z:
            manifest = z.read("AndroidManifest.xml").decode()
            libraries.append((name, re.search(r'package="([^"]+)"', manifest).group(1)))
            for entry in z.namelist():
                if entry == "classes.jar" or re.match(r"libs/[^/]+\.jar$", entry):
                    with zipfile.ZipFile(z.open(entry)) as jar:
                        jar.extractall(classes_dir)
                elif entry.startswith("res/") and not entry.endswith("/") and not too_new(entry):
                    out = os.path.join(res_root, name, entry)
                    os.makedirs(os.path.dirname(out), exist_ok=True)
                    with open(out, "wb") as f:
                        f.write(z.read(entry))
    for path in glob.glob(os.path.join(res_root, "*", "res", "values*", "*.xml")):
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', read(path)):
            macros[m.group(1)] = m.group(2)
    lstar = set()
    for path in glob.glob(os.path.join(res_root, "*", "res", "*", "*.xml")):
        text = original = read(path)
        text = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], text)
        text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
        text = re.sub(r"android:lStar=\"[^\"]*\"", "", text)
        if "/values" in path:
            text = re.sub(r"<id name=", '<item type="id" name=', text)
            text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
            text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r"<attr \1", text)
            text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                          r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
            for m in re.finditer(r'<declare-styleable name="([^"]+)">((?:(?!</declare-styleable>).)*)',
                                 text, re.S):
                if 'name="android:lStar"' in m.group(2):
                    lstar.add(m.group(1))
            text = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", text)
        else:
            text = re.sub(r'"@id/', '"@+id/', text)
        if text != original:
            with open(path, "w", encoding="utf-8") as f:
                f.write(text)
    return libraries, lstar


def too_new(entry):
    """Folders qualified -v30 and above use attributes and colours the Android 10 framework lacks."""
    m = re.search(r"-v(\d+)/", entry)
    return m is not None and int(m.group(1)) >= 30


def read(path):
    with open(path, encoding="utf-8") as f:
        return f.read()


def run_aapt(libraries):
    names = [n for n, _ in libraries if os.path.isdir(os.path.join(res_root, n, "res"))]
    rank = lambda n: next((i for i, p in enumerate(RES_ORDER) if re.fullmatch(p + r"-[\d.]+", n)),
                          len(RES_ORDER))
    names.sort(key=lambda n: (rank(n), n))
    shutil.rmtree(gen_dir, ignore_errors=True)
    os.makedirs(gen_dir)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
               "--no-crunch", "--non-constant-id", "--min-sdk-version", "23",
               "--target-sdk-version", "34", "-M", os.path.join(project, "src/main/AndroidManifest.xml"),
               "-I", FRAMEWORK_RES, "-J", gen_dir, "-F", os.path.join(build, "resources.ap_"),
               "-S", os.path.join(project, "src/main/res")]
    for n in names:
        command += ["-S", os.path.join(res_root, n, "res")]
    command += ["-A", os.path.join(project, "src/main/assets")]
    subprocess.run(command, check=True)


def mend_r(lstar):
    """Opens the R classes for extension and puts android:lStar back into the styleables."""
    path = os.path.join(gen_dir, *PACKAGE.split("."), "R.java")
    text = read(path).replace("public static final class", "public static class")
    for name in sorted(lstar):
        m = re.search(r"(public static final int\[\] %s = \{)([^}]*)(\};)" % name, text)
        ids = sorted([int(x, 16) for x in re.findall(r"0x[0-9a-fA-F]+", m.group(2))] + [int(L_STAR, 16)])
        text = text[:m.start(2)] + ", ".join("0x%08x" % i for i in ids) + text[m.end(2):]
        lstar_index = ids.index(int(L_STAR, 16))
        index = re.compile(r"public static int %s_(\w+) = (\d+);" % name)
        text = index.sub(lambda f: "public static int %s_%s = %d;"
                         % (name, f.group(1), int(f.group(2)) + (int(f.group(2)) >= lstar_index)), text)
        text = re.sub(r"(public static final int\[\] %s = \{[^}]*\};)" % name,
                      r"\1\n        public static int %s_android_lStar = %d;" % (name, lstar_index), text)
    with open(path, "w", encoding="utf-8") as f:
        f.write(text)
    return re.findall(r"public static class (\w+) \{", text)


def library_r(libraries, kinds):
    """Each library package's R extends the app's; the fields that the app's own sources read
    through a library's R are real fields, since Kotlin does not see inherited static fields."""
    read_fields = {}
    for source in glob.glob(os.path.join(project, "src/main/java/app/audioservice/**/*.*"), recursive=True):
        for m in re.finditer(r"\b([a-z][\w.]*)\.R\.(\w+)\.(\w+)", read(source)):
            if m.group(1) != PACKAGE:
                read_fields.setdefault(m.group(1), set()).add((m.group(2), m.group(3)))
    for package in sorted({p for _, p in libraries if p != PACKAGE}):
        lines = ["package %s;" % package, "", "public final class R {"]
        for kind in kinds:
            fields = sorted(f for k, f in read_fields.get(package, ()) if k == kind)
            body = "".join("\n        public static int %s = %s.R.%s.%s;" % (f, PACKAGE, kind, f)
                           for f in fields)
            lines.append("    public static final class %s extends %s.R.%s {%s%s}"
                         % (kind, PACKAGE, kind, body, "\n    " if body else ""))
        lines.append("}")
        out = os.path.join(gen_dir, *package.split("."), "R.java")
        os.makedirs(os.path.dirname(out), exist_ok=True)
        with open(out, "w", encoding="utf-8") as f:
            f.write("\n".join(lines) + "\n")


def robolectric_config():
    out = os.path.join(build, "test-classes", "com", "android", "tools", "test_config.properties")
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, "w", encoding="utf-8") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (os.path.join(project, "src/main/AndroidManifest.xml"),
                   os.path.join(build, "resources.ap_"), PACKAGE))


libraries, lstar = unpack()
run_aapt(libraries)
library_r(libraries, mend_r(lstar))
robolectric_config()

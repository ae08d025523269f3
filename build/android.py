#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for, run by pom.xml before kotlinc.

  sources EXCLUDE...  copy src/main/java and stubs/ to target/kotlin-src, leaving out the files
                      that do not compile yet (the exclude list kept in pom.xml: paths that end
                      the file's path, e.g. ViewModel/HomeViewModel.kt or unnamed/X.kt)
  resources           unzip the AARs that maven-dependency-plugin copied to target/aar-files,
                      link app + library resources with Debian's aapt into target/resources.ap_,
                      write R.java for the app and for each library, put the AAR classes on the
                      class paths and write Robolectric's test_config.properties
"""
import glob, hashlib, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.abspath(os.path.join(os.path.dirname(__file__), ".."))
T = os.path.join(ROOT, "target")
APP_PACKAGE = "com.jalvinia.memoriesbook"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def sources(excludes):
    out = os.path.join(T, "kotlin-src")
    shutil.rmtree(out, ignore_errors=True)
    patterns = [re.compile(glob_to_re("**/" + e)) for e in excludes]
    for top in ("src/main/java", "stubs"):
        base = os.path.join(ROOT, top)
        for dirpath, _, files in os.walk(base):
            for f in files:
                rel = os.path.relpath(os.path.join(dirpath, f), ROOT)
                if not f.endswith((".kt", ".java")) or any(p.fullmatch(rel) for p in patterns):
                    continue
                dest = os.path.join(out, top.replace("/", "_"), os.path.relpath(rel, top))
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                shutil.copy2(os.path.join(ROOT, rel), dest)


def glob_to_re(pattern):
    pattern = pattern.strip()
    out = ""
    i = 0
    while i < len(pattern):
        if pattern.startswith("**/", i):
            out += "(?:.*/)?"
            i += 3
        elif pattern.startswith("**", i):
            out += ".*"
            i += 2
        elif pattern[i] == "*":
            out += "[^/]*"
            i += 1
        else:
            out += re.escape(pattern[i])
            i += 1
    return out


def unzip_aars(scope):
    dirs = []
    for aar in sorted(glob.glob(os.path.join(T, "aar-files", scope, "*.aar"))):
        dest = os.path.join(T, "aar", scope, os.path.basename(aar)[:-4])
        if not os.path.isdir(dest):
            zipfile.ZipFile(aar).extractall(dest)
        dirs.append(dest)
    return dirs


def classes(aar_dirs, out):
    os.makedirs(out, exist_ok=True)
    for d in aar_dirs:
        stamp = os.path.join(out, "META-INF", "aar", os.path.basename(d))
        if os.path.exists(stamp):
            continue
        for jar in [os.path.join(d, "classes.jar")] + glob.glob(os.path.join(d, "libs", "*.jar")):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(out, [n for n in z.namelist() if not n.startswith("META-INF/MANIFEST")])
        os.makedirs(os.path.dirname(stamp), exist_ok=True)
        open(stamp, "w").close()


def fixed_res(aar_dir):
    """A copy of the AAR's res/ that Debian's aapt v1 accepts."""
    src = os.path.join(aar_dir, "res")
    if not os.path.isdir(src) or not os.listdir(src):
        return None
    dest = os.path.join(T, "aar-res-fixed", os.path.basename(aar_dir))
    if not os.path.isdir(dest):
        shutil.copytree(src, dest)
        for xml in glob.glob(os.path.join(dest, "values*", "*.xml")):
            text = open(xml, encoding="utf-8").read()
            new = re.sub(r"<id name=", '<item type="id" name=', text)
            new = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", new)
            if new != text:
                open(xml, "w", encoding="utf-8").write(new)
    return dest


def package_of(aar_dir):
    manifest = open(os.path.join(aar_dir, "AndroidManifest.xml"), encoding="utf-8").read()
    return re.search(r'package="([^"]+)"', manifest).group(1)


def read_symbols(path):
    """R.txt lines -> {(type, name): (javatype, value)}"""
    symbols = {}
    for line in open(path, encoding="utf-8"):
        parts = line.split(" ", 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def write_r(package, wanted, final, out_dir):
    by_type = {}
    for (typ, name), (jtype, value) in wanted.items():
        if (typ, name) in final:
            value = final[(typ, name)][1]
        elif typ == "styleable" and name.endswith("_android_lStar"):
            value = final.get((typ, name[: -len("_android_lStar")] + "_lStar"), (None, "0"))[1]
        elif typ != "styleable":
            continue
        by_type.setdefault(typ, []).append((jtype, name, value))
    lines = [f"package {package};", "", "public final class R {"]
    for typ in sorted(by_type):
        lines.append(f"  public static final class {typ} {{")
        for jtype, name, value in sorted(by_type[typ], key=lambda x: x[1]):
            if jtype == "int[]":
                value = "{" + value.strip("{} ") + "}"
            lines.append(f"    public static {jtype} {name} = {value};")
        lines.append("  }")
    lines.append("}")
    path = os.path.join(out_dir, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, "w", encoding="utf-8").write("\n".join(lines) + "\n")


def resources():
    main_aars, test_aars = unzip_aars("main"), unzip_aars("test")
    classes(main_aars, os.path.join(T, "classes"))
    classes(test_aars, os.path.join(T, "test-classes"))
    libs = [(d, fixed_res(d)) for d in main_aars]
    libs = [(d, r) for d, r in libs if r]
    manifest = os.path.join(ROOT, "src/main/AndroidManifest.xml")
    app_res = os.path.join(ROOT, "src/main/res")
    inputs = [manifest] + sorted(glob.glob(app_res + "/**/*", recursive=True)) + [r for _, r in libs]
    stamp = hashlib.sha256("\n".join(f"{p}:{os.path.getmtime(p)}" for p in inputs).encode()).hexdigest()
    stamp_file = os.path.join(T, "resources.stamp")
    r_dir = os.path.join(T, "generated-sources", "r")
    if not (os.path.exists(stamp_file) and open(stamp_file).read() == stamp):
        shutil.rmtree(r_dir, ignore_errors=True)
        aapt_out = os.path.join(T, "aapt-r")
        shutil.rmtree(aapt_out, ignore_errors=True)
        os.makedirs(aapt_out)
        cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch", "--no-version-vectors",
               "-M", manifest, "-I", FRAMEWORK, "-S", app_res]
        for _, r in libs:
            cmd += ["-S", r]
        cmd += ["-J", aapt_out, "--output-text-symbols", T, "-F", os.path.join(T, "resources.ap_")]
        subprocess.run(cmd, check=True)
        final = read_symbols(os.path.join(T, "R.txt"))
        write_r(APP_PACKAGE, final, final, r_dir)
        done = {APP_PACKAGE}
        for d, _ in libs:
            package = package_of(d)
            r_txt = os.path.join(d, "R.txt")
            if package in done or not os.path.exists(r_txt):
                continue
            done.add(package)
            write_r(package, read_symbols(r_txt), final, r_dir)
        open(stamp_file, "w").write(stamp)
    assets = os.path.join(ROOT, "src/main/assets")
    if not os.path.isdir(assets):
        assets = os.path.join(T, "merged-assets")
        os.makedirs(assets, exist_ok=True)
    config = os.path.join(T, "test-classes", "com", "android", "tools", "test_config.properties")
    os.makedirs(os.path.dirname(config), exist_ok=True)
    open(config, "w").write(
        f"android_resource_apk={os.path.join(T, 'resources.ap_')}\n"
        f"android_merged_manifest={manifest}\n"
        f"android_merged_assets={assets}\n"
        f"android_custom_package={APP_PACKAGE}\n")
    stand_in_certificate()


def stand_in_certificate():
    """The TLS key of the web API stand-ins (stubs/com/algolia proxies them), which the tests' trust store trusts."""
    store = os.path.join(T, "stubs", "stand-in-tls.p12")
    if os.path.exists(store):
        return
    os.makedirs(os.path.dirname(store), exist_ok=True)
    subprocess.run(["keytool", "-genkeypair", "-alias", "algolia", "-keyalg", "RSA", "-keysize", "2048",
                    "-dname", "CN=algolia.net", "-ext", "SAN=dns:*.algolia.net,dns:places-api.foursquare.com,dns:tenor.googleapis.com", "-validity", "3650",
                    "-storetype", "PKCS12", "-keystore", store, "-storepass", "stand-in"], check=True)


if __name__ == "__main__":
    if sys.argv[1] == "sources":
        sources(" ".join(sys.argv[2:]).split())
    else:
        resources()

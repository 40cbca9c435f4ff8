// Runs inside Maven (gmavenplus-plugin, phase generate-sources), after dependency resolution.
//  1. Every resolved AAR is unpacked to target/android/aar/<artifactId>-<version>/ (third-party AARs that
//     still use android.support.* go through Jetifier first); its classes.jar and libs/*.jar are extracted
//     to .../classes, and the Maven artifact is re-pointed at that directory and marked "added to
//     classpath", so kotlinc, javac and surefire all see it, each in its own scope.
//  2. src/main/res and every compile-scope AAR's res/ (patched for aapt 1) are compiled by Debian's aapt:
//       target/generated-sources/aapt/<manifest package>/R.java   (one set of ids)
//       target/generated-sources/aapt/<other package>/R.java      (thin subclasses of it, for the app's
//                                                                  extra packages and every AAR package)
//       target/android/resources.ap_                              (binary resources + assets: Robolectric)
//  3. the sources to compile (see below).
//  4. target/test-classes/com/android/tools/test_config.properties tells Robolectric where they are.
// Needs: apt-get install -y aapt android-framework-res
import java.util.zip.ZipFile

def base = project.basedir
def target = new File(project.build.directory)
def android = new File(target, 'android')
def appPackage = project.properties['android.package']
def extraAppPackages = (project.properties['android.extraPackages'] ?: '').tokenize(' ,:')
def aapt = System.getenv('AAPT') ?: 'aapt'
def frameworkRes = System.getenv('ANDROID_FRAMEWORK_RES') ?: '/usr/share/android-framework-res/framework-res.apk'
if (!new File(frameworkRes).isFile()) fail("$frameworkRes not found: apt-get install -y aapt android-framework-res")

def unzip(File zip, File dest) {
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { e ->
            def out = new File(dest, e.name)
            if (!out.canonicalPath.startsWith(dest.canonicalPath)) return
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            zf.getInputStream(e).withCloseable { ins -> out.withOutputStream { it << ins } }
        }
    }
}

// AARs are built by aapt2; aapt 1 rejects a few of their constructs. Rewrite the unpacked copy.
def fixResForAapt1(File resDir) {
    // framework-res 29 knows no attributes of later APIs: drop the -v30 and later folders
    resDir.listFiles().findAll { (it.name =~ /-v(\d+)$/).with { m -> m.find() && (m.group(1) as int) > 29 } }*.deleteDir()
    resDir.eachFileRecurse { f ->
        if (!f.file || !f.name.endsWith('.xml')) return
        def text = f.getText('UTF-8')
        def fixed = text
        if (f.parentFile.name.startsWith('values')) {
            fixed = fixed
                .replaceAll(/<id\s+name="([^"]*)"\s*\/>/, '<item type="id" name="$1"/>')          // <id name=x/>
                .replaceAll(/<id\s+name="([^"]*)"\s*>\s*<\/id>/, '<item type="id" name="$1"/>')
                .replaceAll(/<attr\s+format="[^"]*"\s+name="(android:[^"]*)"/, '<attr name="$1"')  // format on android: attr
                .replaceAll(/<attr\s+name="(android:[^"]*)"\s+format="[^"]*"/, '<attr name="$1"')
        } else {
            fixed = fixed.replace('"@id/', '"@+id/')   // forward id references
        }
        if (fixed != text) f.setText(fixed, 'UTF-8')
    }
}

def fail(String msg) { throw new org.apache.maven.plugin.MojoExecutionException(msg) }

android.deleteDir()
new File(android, 'aar').mkdirs()
def jarHandler = new org.apache.maven.artifact.handler.DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
jarHandler.language = 'java'

def resDirs = []
def assetDirs = []
def packages = [] as LinkedHashSet
// Third-party AARs still compiled against the old support library (e.g. SmartRefreshLayout 2.x) are
// rewritten to androidx with Jetifier (com.android.tools.build.jetifier:jetifier-processor, on Central).
def needsJetifier(a) {
    if (a.groupId.startsWith('androidx.') || a.groupId.startsWith('com.google.android.')) return false
    new ZipFile(a.file).withCloseable { zf ->
        def cj = zf.getEntry('classes.jar')
        if (cj == null) return false
        def bytes = zf.getInputStream(cj).bytes
        def inner = new java.util.zip.ZipInputStream(new ByteArrayInputStream(bytes))
        def e
        while ((e = inner.nextEntry) != null) {
            if (e.name.endsWith('.class') && new String(inner.readAllBytes(), 'ISO-8859-1').contains('android/support/')) return true
        }
        return false
    }
}
def jetify(File aar, File out) {
    def cfg = com.android.tools.build.jetifier.core.config.ConfigParser.INSTANCE.loadDefaultConfig()
    def companion = com.android.tools.build.jetifier.processor.Processor.getField('Companion').get(null)
    def proc = companion.createProcessor3(cfg, false, false, true, false, false, (String) null)
    out.parentFile.mkdirs()
    proc.transform2([new com.android.tools.build.jetifier.processor.FileMapping(aar, out)] as Set, true, false)
    out
}

project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def d = new File(android, "aar/${a.artifactId}-${a.version}")
    def aarFile = a.file
    if (needsJetifier(a)) {
        log.info("jetifier: ${a.groupId}:${a.artifactId}:${a.version}")
        aarFile = jetify(a.file, new File(android, "jetified/${a.artifactId}-${a.version}.aar"))
    }
    unzip(aarFile, d)
    def classes = new File(d, 'classes')
    classes.mkdirs()
    def jars = [new File(d, 'classes.jar')] + (new File(d, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') } ?: [])
    jars.findAll { it.isFile() }.each { unzip(it, classes) }
    new File(classes, 'META-INF/MANIFEST.MF').delete()
    new File(classes, 'module-info.class').delete()
    new File(classes, 'META-INF/versions').deleteDir()
    a.file = classes
    a.artifactHandler = jarHandler
    if (a.scope in ['compile', 'provided', 'runtime', 'system']) {
        def res = new File(d, 'res')
        if (res.isDirectory() && res.list().length > 0) { fixResForAapt1(res); resDirs << res }
        def assets = new File(d, 'assets')
        if (assets.isDirectory() && assets.list().length > 0) assetDirs << assets
        def rtxt = new File(d, 'R.txt')
        if (res.isDirectory() || (rtxt.isFile() && rtxt.length() > 0)) {
            def m = new File(d, 'AndroidManifest.xml').getText('UTF-8') =~ /package="([^"]+)"/
            if (m.find() && m.group(1) != appPackage) packages << m.group(1)
        }
    }
}

// Sources: src/main/java less the files named in tools/not-built.txt (first-commit files that do not
// compile yet), copied to target/built-src; plus stubs/ (stand-ins for libraries that are not served).
def srcMain = new File(base, 'src/main/java')
def notBuilt = new File(base, 'tools/not-built.txt').readLines()*.trim().findAll { it && !it.startsWith('#') } as Set
def builtSrc = new File(target, 'built-src')
builtSrc.deleteDir()
srcMain.eachFileRecurse { f ->
    def rel = base.toPath().relativize(f.toPath()).toString()
    if (!f.file || rel in notBuilt) return
    def out = new File(builtSrc, srcMain.toPath().relativize(f.toPath()).toString())
    out.parentFile.mkdirs()
    out.bytes = f.bytes
}
project.compileSourceRoots.remove(srcMain.path)
project.addCompileSourceRoot(builtSrc.path)
def stubs = new File(base, 'stubs')
if (stubs.isDirectory()) project.addCompileSourceRoot(stubs.path)

def gen = new File(target, 'generated-sources/aapt')
gen.deleteDir(); gen.mkdirs()
def apk = new File(android, 'resources.ap_')
def cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay',
           '--min-sdk-version', '21', '--target-sdk-version', '29',
           '-M', new File(base, 'src/main/AndroidManifest.xml').path,
           '-I', frameworkRes]
def appRes = new File(base, 'src/main/res')
if (appRes.isDirectory()) cmd += ['-S', appRes.path]
resDirs.each { cmd += ['-S', it.path] }                 // first -S wins: app, then AARs in Maven's order
def appAssets = new File(base, 'src/main/assets')
if (appAssets.isDirectory()) cmd += ['-A', appAssets.path]
assetDirs.each { cmd += ['-A', it.path] }

cmd += ['-J', gen.path, '-F', apk.path]
log.info("aapt: ${resDirs.size()} AAR res dirs; R for ${appPackage}, thin R (subclasses) for ${extraAppPackages} and ${packages.size()} library packages")
log.debug(cmd.join(' '))
def p = new ProcessBuilder(cmd*.toString()).redirectErrorStream(true).start()
def out = p.inputStream.getText('UTF-8')
if (p.waitFor() != 0) { log.error(cmd.join(' ')); log.error(out); fail('aapt failed') }
if (out.trim()) log.info(out.trim())
// Library packages get a thin R whose nested classes extend the app's: AAR bytecode reads its ids with
// getstatic <lib>/R$id.x, and the JVM resolves static fields through superclasses. Full copies of a
// 7000-id R for ~40 packages would be >100 MB of Java source (javac alone took 25 s).
def appR = new File(gen, appPackage.replace('.', '/') + '/R.java')
def appRText = appR.getText('UTF-8').replaceAll(/public static final class (\w+) \{/, 'public static class $1 {')
appR.setText(appRText, 'UTF-8')
def kinds = (appRText =~ /public static class (\w+) \{/).collect { it[1] }
(extraAppPackages + packages).unique().each { pkg ->
    def f = new File(gen, pkg.replace('.', '/') + '/R.java')
    f.parentFile.mkdirs()
    f.setText("package ${pkg};\n\npublic final class R {\n" +
        kinds.collect { "    public static final class ${it} extends ${appPackage}.R.${it} {}\n" }.join('') + "}\n", 'UTF-8')
}
project.addCompileSourceRoot(gen.path)

def cfg = new File(target, 'test-classes/com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = """android_merged_manifest=${new File(base, 'src/main/AndroidManifest.xml').path}
android_resource_apk=${apk.path}
android_custom_package=${appPackage}
"""

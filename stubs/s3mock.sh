#!/usr/bin/env bash
# Stand-in for a MinIO server: starts S3Mock (com.adobe.testing:s3mock, plain HTTP on
# localhost:9090, any access and secret key), runs the command given as arguments,
# then stops the server it started and exits with the command's status.
# Usage: bash stubs/s3mock.sh <command> [args...]
set -u
cd "$(dirname "$0")/.."
mvn -B -q dependency:copy -Dartifact=com.adobe.testing:s3mock:4.11.0:jar:exec \
    -DoutputDirectory=target/s3mock -Dmdep.stripVersion=true || exit 1
java -jar target/s3mock/s3mock-exec.jar > target/s3mock/s3mock.log 2>&1 &
pid=$!
for _ in $(seq 120); do
    curl -s -o /dev/null http://localhost:9090 && break
    kill -0 "$pid" 2>/dev/null || { cat target/s3mock/s3mock.log; exit 1; }
    sleep 1
done
"$@"
status=$?
kill "$pid"
wait "$pid" 2>/dev/null
exit $status

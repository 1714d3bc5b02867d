#!/usr/bin/env bash
# Stand-in for the content and registration servers: starts stubs/server/ContentServer.java on 127.0.0.1:443.
# Run from the repo root. Keys, pid and logs go to target/stub/.
set -euo pipefail

dir=target/stub
url=https://127.0.0.1/api/picture_list.php
mkdir -p "$dir"

answering() { curl -sk -o /dev/null --max-time 2 "$url"; }

if answering; then
    echo "stub server already answering"
    exit 0
fi

if [ ! -f "$dir/server.p12" ]; then
    rm -f "$dir/trust.p12" "$dir/server.crt"
    keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -storetype PKCS12 \
        -keystore "$dir/server.p12" -storepass changeit -keypass changeit \
        -dname "CN=admin.content.example" \
        -ext SAN=dns:admin.content.example,dns:register.service.example -validity 3650
    keytool -exportcert -alias server -keystore "$dir/server.p12" -storetype PKCS12 \
        -storepass changeit -file "$dir/server.crt"
    keytool -importcert -alias server -file "$dir/server.crt" -keystore "$dir/trust.p12" \
        -storetype PKCS12 -storepass changeit -noprompt
fi

nohup java stubs/server/ContentServer.java "$dir/server.p12" changeit stubs/server/data "$dir/reports.log" \
    > "$dir/server.log" 2>&1 &
echo $! > "$dir/server.pid"

for _ in $(seq 60); do
    if answering; then
        echo "stub server up (pid $(cat "$dir/server.pid"))"
        exit 0
    fi
    if ! kill -0 "$(cat "$dir/server.pid")" 2>/dev/null; then
        echo "stub server exited; see $dir/server.log" >&2
        cat "$dir/server.log" >&2
        exit 1
    fi
    sleep 0.5
done
echo "stub server did not answer within 30 s; see $dir/server.log" >&2
exit 1
